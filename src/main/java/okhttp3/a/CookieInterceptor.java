/*
 * Passes cookies between OkHttp's interceptor chain and a java.net CookieHandler. Before the call
 * proceeds, it copies the request headers into a map, asks the handler for cookie headers, and
 * rewrites the request with the accepted ones. After the response arrives, it hands every response
 * header to the same handler to store. A failure while loading or saving is logged or printed and
 * never stops the call.
 */
package okhttp3.a;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.Headers;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.platform.Platform;

// Bridges request and response headers to a CookieHandler
public class CookieInterceptor implements Interceptor {
    private final CookieHandler cookieHandler;

    public CookieInterceptor(CookieHandler cookieHandler) {
        this.cookieHandler = cookieHandler;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // The URI is taken from the original request, so loading and saving use the same key even
        // when the request is rebuilt.
        URI uri = request.url().uri();
        try {
            // CookieHandler works on a multimap: each header name maps to all of its values.
            Map<String, List<String>> requestHeaderMap = new HashMap<>();
            Headers requestHeaders = request.headers();
            if (requestHeaders != null) {
                Set<String> names = requestHeaders.names();
                if (names != null) {
                    for (String name : names) {
                        requestHeaderMap.put(name, requestHeaders.values(name));
                    }
                }
            }
            Map<String, List<String>> cookies;
            try {
                cookies = this.cookieHandler.get(uri, requestHeaderMap);
            } catch (IOException e) {
                // resolve("/...") keeps the scheme and host but replaces the path and drops the
                // query, so the warning omits the full request path.
                Platform.get().log(Platform.WARN, "Loading cookies failed for " + uri.resolve("/..."), e);
                cookies = null;
            }
            // A null or empty result from the handler leaves the request untouched.
            if (!(cookies == null || cookies.size() <= 0)) {
                Request.Builder builder = request.newBuilder();
                for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
                    String name = entry.getKey();
                    StringBuilder stringBuilder = new StringBuilder();
                    // Only X-SS-Cookie, Cookie and Cookie2 are accepted, in any case. Other keys
                    // and names with an empty value list are skipped.
                    if ((!"X-SS-Cookie".equalsIgnoreCase(name) && !"Cookie".equalsIgnoreCase(name) && !"Cookie2".equalsIgnoreCase(name)) || entry.getValue().isEmpty()) {
                        continue;
                    }
                    // The values are joined with "; ". For example, ["a=1", "b=2"] becomes "a=1;
                    // b=2".
                    int i = 0;
                    for (String value : entry.getValue()) {
                        if (i > 0) {
                            stringBuilder.append("; ");
                        }
                        stringBuilder.append(value);
                        i++;
                    }
                    // header() replaces any existing header of that name, so the handler's cookies
                    // override the request's own Cookie header.
                    builder.header(name, stringBuilder.toString());
                }
                request = builder.build();
            }
        } catch (Throwable th) {
            // Any failure here means the call goes on with the original request, unless the
            // rebuilt request was already assigned.
            th.printStackTrace();
        }
        // This call is outside the try, so network IOExceptions still reach the caller.
        Response proceed = chain.proceed(request);
        try {
            Map<String, List<String>> responseHeaderMap = new HashMap<>();
            Headers responseHeaders = proceed.headers();
            if (responseHeaders != null) {
                Set<String> names = responseHeaders.names();
                if (names != null) {
                    for (String name : names) {
                        responseHeaderMap.put(name, responseHeaders.values(name));
                    }
                }
            }
            try {
                // The handler receives every response header, stored under the original request
                // URI.
                this.cookieHandler.put(uri, responseHeaderMap);
            } catch (IOException e) {
                Platform.get().log(Platform.WARN, "Saving cookies failed for " + uri.resolve("/..."), e);
            }
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // The response is returned unchanged, whether or not saving succeeded.
        return proceed;
    }
}
