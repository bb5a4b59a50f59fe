// Stand-in for the maker's Retrofit fork (not published): an application/x-www-form-urlencoded body built field by field.
package retrofit2.mime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class FormUrlEncodedTypedOutput implements TypedOutput {
    private final ByteArrayOutputStream content = new ByteArrayOutputStream();

    public void addField(String name, String value) {
        addField(name, false, value);
    }

    /**
     * Fields are joined with '&'; unless encoded, name and value are UTF-8 form-encoded here.
     */
    public void addField(String name, boolean encoded, String value) {
        if (name == null) {
            throw new NullPointerException("name");
        }
        if (value == null) {
            value = "";
        }
        try {
            if (content.size() > 0) {
                content.write('&');
            }
            if (!encoded) {
                name = URLEncoder.encode(name, "UTF-8");
                value = URLEncoder.encode(value, "UTF-8");
            }
            content.write(name.getBytes("UTF-8"));
            content.write('=');
            content.write(value.getBytes("UTF-8"));
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public String mimeType() {
        return "application/x-www-form-urlencoded; charset=UTF-8";
    }

    @Override
    public long length() {
        return content.size();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(content.toByteArray());
    }
}
