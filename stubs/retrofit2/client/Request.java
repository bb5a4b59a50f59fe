// Stand-in for the maker's Retrofit fork (not published): the request that the client layer executes.
package retrofit2.client;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import retrofit2.mime.TypedOutput;

public final class Request {
    private final String method;
    private final String url;
    private final List<Header> headers;
    private final TypedOutput body;
    private final int maxLength;
    private final Object extraInfo;

    public Request(String method, String url, List<Header> headers, TypedOutput body, int maxLength, Object extraInfo) {
        this.method = method;
        this.url = url;
        this.headers = headers == null ? Collections.<Header>emptyList() : Collections.unmodifiableList(new ArrayList<Header>(headers));
        this.body = body;
        this.maxLength = maxLength;
        this.extraInfo = extraInfo;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public TypedOutput getBody() {
        return body;
    }

    /**
     * The largest body, in bytes, the caller accepts; zero or less means no limit.
     */
    public int getMaxLength() {
        return maxLength;
    }

    public Object getExtraInfo() {
        return extraInfo;
    }
}
