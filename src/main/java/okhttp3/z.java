package okhttp3;

import java.io.IOException;

/**
 * Used by d, which reads the request from the chain, may rewrite it, then passes it on.
 */
public interface z {
    ah a(a chain) throws IOException;

    public interface a {
        ae a();

        /**
         * d passes its possibly rewritten request here and returns the resulting response.
         */
        ah a(ae request) throws IOException;

        m b();
    }
}
