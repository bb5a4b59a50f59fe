/*
 * Adapts an OkHttp ResponseBody to the TypedInput interface, exposing its byte stream, content
 * type and length. When constructed with gzipped set to true, it wraps the stream in a
 * GZIPInputStream.
 */
package okhttp3.a;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import com.bytedance.common.utility.Logger;
import okhttp3.MediaType;
import okhttp3.ResponseBody;
import retrofit2.mime.TypedInput;

// Typed input over a response body, optionally gzip-decoded
final class ResponseBodyTypedInput implements TypedInput {
    final boolean gzipped;
    final ResponseBody responseBody;

    ResponseBodyTypedInput(ResponseBody responseBody, boolean gzipped) {
        this.responseBody = responseBody;
        this.gzipped = gzipped;
    }

    @Override
    public InputStream in() throws IOException {
        // GZIPInputStream reads the gzip header in its constructor, so a body that is not gzip
        // fails here with an IOException.
        InputStream stream = this.responseBody.byteStream();
        if (this.gzipped) {
            stream = new GZIPInputStream(stream);
            if (Logger.isEnabled()) {
                Logger.log("SsOkHttp3Client", "get gzip response for file download");
            }
        }
        return stream;
    }

    @Override
    public String mimeType() {
        MediaType mediaType = this.responseBody.contentType();
        // This is null when the body has no content type.
        return mediaType == null ? null : mediaType.toString();
    }

    @Override
    public long length() throws IOException {
        // The decompressed size of a gzipped body is not known in advance.
        return this.gzipped ? -1L : this.responseBody.contentLength();
    }
}
