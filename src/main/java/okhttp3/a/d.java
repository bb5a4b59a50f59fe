package okhttp3.a;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okhttp3.ae;
import okhttp3.ah;
import okhttp3.y;
import okhttp3.z;

// Bridges request and response headers to a CookieHandler
public class d implements z {
    private final CookieHandler a;

    public d(CookieHandler cookieHandler) {
        this.a = cookieHandler;
    }

    @Override
    public ah a(z.a chain) throws IOException {
        ae request = chain.a();
        URI uri = request.a().a();
        try {
            // CookieHandler.get takes headers as a name-to-values map.
            Map<String, List<String>> hashMap = new HashMap<>();
            y requestHeaders = request.c();
            if (requestHeaders != null) {
                Set<String> names = requestHeaders.b();
                if (names != null) {
                    for (String str : names) {
                        hashMap.put(str, requestHeaders.c(str));
                    }
                }
            }
            Map<String, List<String>> cookies;
            try {
                cookies = this.a.get(uri, hashMap);
            } catch (IOException e) {
                // Resolving "/..." keeps scheme and host but drops path and query from the log.
                okhttp3.internal.d.e.b().a(5, "Loading cookies failed for " + uri.resolve("/..."), e);
                cookies = null;
            }
            // The request is rebuilt only when the handler returned at least one entry.
            if (!(cookies == null || cookies.size() <= 0)) {
                ae.a builder = request.f();
                for (Map.Entry<String, List<String>> entry : cookies.entrySet()) {
                    String str2 = entry.getKey();
                    StringBuilder stringBuilder = new StringBuilder();
                    // Only X-SS-Cookie, Cookie and Cookie2 keys, matched case-insensitively and
                    // with values, are applied.
                    if ((!"X-SS-Cookie".equalsIgnoreCase(str2) && !"Cookie".equalsIgnoreCase(str2) && !"Cookie2".equalsIgnoreCase(str2)) || entry.getValue().isEmpty()) {
                        continue;
                    }
                    // Values are joined with "; ", e.g. ["a=1", "b=2"] becomes "a=1; b=2".
                    int i = 0;
                    for (String str3 : entry.getValue()) {
                        if (i > 0) {
                            stringBuilder.append("; ");
                        }
                        stringBuilder.append(str3);
                        i++;
                    }
                    builder.b(str2, stringBuilder.toString());
                }
                request = builder.a();
            }
        } catch (Throwable th) {
            // Any failure while loading cookies leaves the original request in place and the call
            // still proceeds.
            th.printStackTrace();
        }
        // Outside the try blocks, so failures from the chain reach the caller.
        ah proceed = chain.a(request);
        try {
            // All response headers are handed to the handler under the original request URI.
            Map<String, List<String>> hashMap2 = new HashMap<>();
            y responseHeaders = proceed.f();
            if (responseHeaders != null) {
                Set<String> names = responseHeaders.b();
                if (names != null) {
                    for (String str4 : names) {
                        hashMap2.put(str4, responseHeaders.c(str4));
                    }
                }
            }
            try {
                this.a.put(uri, hashMap2);
            } catch (IOException e2) {
                // A failed save is logged and the response is still returned.
                okhttp3.internal.d.e.b().a(5, "Saving cookies failed for " + uri.resolve("/..."), e2);
            }
        } catch (Throwable th2) {
            th2.printStackTrace();
        }
        return proceed;
    }
}
