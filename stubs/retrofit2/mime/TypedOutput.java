// Stand-in for the maker's Retrofit fork (not published): its mime layer's body as written to a request.
package retrofit2.mime;

import java.io.IOException;
import java.io.OutputStream;

public interface TypedOutput {
    String mimeType();

    long length();

    void writeTo(OutputStream out) throws IOException;
}
