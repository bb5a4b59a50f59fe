package okhttp3.a;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import com.bytedance.common.utility.Logger;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.mime.TypedInput;

// Typed input over a response body, optionally gzip-decoded
final class g implements TypedInput {
    final boolean b;
    final ResponseBody a;

    g(ResponseBody responseBody, boolean gzipped) {
        this.a = responseBody;
        this.b = gzipped;
    }

    @Override
    public InputStream in() throws IOException {
        InputStream stream = this.a.byteStream();
        // Each call wraps a fresh body stream; GZIPInputStream reads the header at construction
        // and throws if the data is not gzip.
        if (this.b) {
            stream = new GZIPInputStream(stream);
            if (Logger.isEnabled()) {
                Logger.log("SsOkHttp3Client", "get gzip response for file download");
            }
        }
        return stream;
    }

    @Override
    public String mimeType() {
        MediaType mediaType = this.a.contentType();
        // A missing media type yields null.
        return mediaType == null ? null : mediaType.toString();
    }

    @Override
    public long length() throws IOException {
        // The decompressed size of a gzipped body is not known in advance.
        return this.b ? -1L : this.a.contentLength();
    }
}
