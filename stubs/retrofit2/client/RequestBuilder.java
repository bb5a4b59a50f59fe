// Stand-in for the maker's Retrofit fork (not published): the request while interceptors may still change its URL and headers.
package retrofit2.client;

import java.util.ArrayList;
import java.util.List;

public final class RequestBuilder {
    private final String method;
    private String url;
    private final List<Header> headers = new ArrayList<Header>();

    public RequestBuilder(String method, String url) {
        this.method = method;
        this.url = url;
    }

    public String getMethod() {
        return method;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public List<Header> getHeaders() {
        return headers;
    }

    public void addHeader(String name, String value) {
        headers.add(new Header(name, value));
    }
}
