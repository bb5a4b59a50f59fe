package com.ss.android.common.net;

import com.ss.android.http.legacy.HttpHeader;

import java.util.List;

/**
 * May add headers to a request before it is sent.
 */
public interface RequestInterceptor {
    void onRequest(String url, List<HttpHeader> headers);
}
