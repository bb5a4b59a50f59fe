/*
 * Bridges java.net's CookieHandler to a string-keyed store: get asks the subclass for the URL's
 * cookie string and wraps it as one Cookie header, and put hands every Set-Cookie or Set-Cookie2
 * value to the subclass one at a time. Where the cookies are kept is left to subclasses.
 */
package com.bytedance.frameworks.baselib.network.http.cookie;

import java.io.IOException;
import java.net.CookieHandler;
import java.net.URI;
import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * The app's cookie handler: gives each request the "Cookie" header of its URL's store and saves
 * every "Set-Cookie" value of a response there. Subclasses hold the store.
 */
public abstract class AppCookieHandler extends CookieHandler {
    protected abstract String getCookie(String url);

    protected abstract void setCookie(String url, String value);

    @Override
    public Map<String, List<String>> get(URI uri, Map<String, List<String>> requestHeaders) throws IOException {
        // A null URI counts as having no cookie, so it yields the empty map below.
        String cookie = uri == null ? null : getCookie(uri.toString());
        if (cookie == null || cookie.length() == 0) {
            return Collections.emptyMap();
        }
        return Collections.singletonMap("Cookie", Collections.singletonList(cookie));
    }

    @Override
    public void put(URI uri, Map<String, List<String>> responseHeaders) throws IOException {
        if (uri == null || responseHeaders == null) {
            return;
        }
        for (Map.Entry<String, List<String>> entry : responseHeaders.entrySet()) {
            // Header names match case-insensitively; entries with a null name or null value list
            // are skipped.
            if (entry.getKey() != null && entry.getValue() != null
                    && ("Set-Cookie".equalsIgnoreCase(entry.getKey()) || "Set-Cookie2".equalsIgnoreCase(entry.getKey()))) {
                for (String value : entry.getValue()) {
                    setCookie(uri.toString(), value);
                }
            }
        }
    }
}
