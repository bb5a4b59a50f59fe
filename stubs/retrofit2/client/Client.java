// Stand-in for the maker's Retrofit fork (not published): the HTTP client that executes the fork's requests.
package retrofit2.client;

import java.io.IOException;

public interface Client {
    Response execute(Request request) throws IOException;

    interface Provider {
        Client get();
    }
}
