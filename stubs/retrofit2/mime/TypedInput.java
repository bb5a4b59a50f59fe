// Stand-in for the maker's Retrofit fork (not published): its mime layer's body as read from a response.
package retrofit2.mime;

import java.io.IOException;
import java.io.InputStream;

public interface TypedInput {
    String mimeType();

    long length() throws IOException;

    InputStream in() throws IOException;
}
