package okhttp3.a;

import java.io.IOException;

import okhttp3.aa;
import okhttp3.af;

import okio.h;

// Request body that writes a typed output to the sink's output stream
final class f extends af {
    final aa a;
    final retrofit2.b.g b;

    f(aa mediaType, retrofit2.b.g output) {
        this.a = mediaType;
        this.b = output;
    }

    @Override
    public aa a() {
        return this.a;
    }

    @Override
    public void a(h sink) throws IOException {
        // The output writes straight to the stream from sink.d(); nothing is buffered here.
        this.b.a(sink.d());
    }

    @Override
    public long b() {
        // Delegates to the output, so this value and the written bytes come from the same object.
        return this.b.b();
    }
}
