package com.ss.android.http.legacy.message;

import com.ss.android.http.legacy.HttpHeader;

import java.util.ArrayList;
import java.util.List;

/**
 * The headers of a response, filled by the transport for a caller that passes one in.
 */
public class HttpMessage {
    private final List<HttpHeader> headers = new ArrayList<HttpHeader>();

    public void addHeader(HttpHeader header) {
        headers.add(header);
    }

    public void clearHeaders() {
        headers.clear();
    }

    public HttpHeader[] getAllHeaders() {
        return headers.toArray(new HttpHeader[0]);
    }

    /**
     * The first header of that name, matched in any case, or null.
     */
    public HttpHeader getFirstHeader(String name) {
        for (HttpHeader header : headers) {
            if (header.getName().equalsIgnoreCase(name)) {
                return header;
            }
        }
        return null;
    }
}
