// Stand-in for the maker's Retrofit fork (not published): a plain UTF-8 text body or form part.
package retrofit2.mime;

import java.nio.charset.Charset;

public class TypedString extends TypedByteArray {
    public TypedString(String string) {
        super("text/plain; charset=UTF-8", string.getBytes(Charset.forName("UTF-8")));
    }
}
