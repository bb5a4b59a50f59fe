package okhttp3.a;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.BufferedSink;
import retrofit2.mime.TypedOutput;

// Request body that writes a typed output to the sink's output stream
final class TypedOutputRequestBody extends RequestBody {
    final MediaType mediaType;
    final TypedOutput output;

    TypedOutputRequestBody(MediaType mediaType, TypedOutput output) {
        this.mediaType = mediaType;
        this.output = output;
    }

    @Override
    public MediaType contentType() {
        return this.mediaType;
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        // The output writes straight to the stream from sink.outputStream(); nothing is buffered here.
        this.output.writeTo(sink.outputStream());
    }

    @Override
    public long contentLength() throws IOException {
        // Delegates to the output, so this value and the written bytes come from the same object.
        return this.output.length();
    }
}
