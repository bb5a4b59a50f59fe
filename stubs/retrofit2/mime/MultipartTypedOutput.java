// Stand-in for the maker's Retrofit fork (not published): a multipart/form-data body of named parts.
package retrofit2.mime;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class MultipartTypedOutput implements TypedOutput {
    private final String boundary = UUID.randomUUID().toString();
    private final List<String> names = new ArrayList<String>();
    private final List<TypedOutput> parts = new ArrayList<TypedOutput>();

    public void addPart(String name, TypedOutput part) {
        names.add(name);
        parts.add(part);
    }

    public int getPartCount() {
        return parts.size();
    }

    @Override
    public String mimeType() {
        return "multipart/form-data; boundary=" + boundary;
    }

    @Override
    public long length() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            writeTo(out);
        } catch (IOException e) {
            return -1;
        }
        return out.size();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        for (int i = 0; i < parts.size(); i++) {
            TypedOutput part = parts.get(i);
            StringBuilder head = new StringBuilder("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(names.get(i)).append('"');
            if (!(part instanceof TypedString)) {
                head.append("; filename=\"").append(names.get(i)).append('"');
            }
            head.append("\r\nContent-Type: ").append(part.mimeType()).append("\r\n\r\n");
            out.write(head.toString().getBytes("UTF-8"));
            part.writeTo(out);
            out.write("\r\n".getBytes("UTF-8"));
        }
        out.write(("--" + boundary + "--\r\n").getBytes("UTF-8"));
    }
}
