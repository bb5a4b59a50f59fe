package okhttp3;

import java.io.IOException;

/**
 * A copy of Interceptor (request, proceed, connection); CookieInterceptor implements Interceptor itself.
 */
public interface z {
    Response a(a chain) throws IOException;

    public interface a {
        Request a();

        /**
         * CookieInterceptor passes its possibly rewritten request here and returns the resulting response.
         */
        Response a(Request request) throws IOException;

        Connection b();
    }
}
