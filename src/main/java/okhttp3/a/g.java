package okhttp3.a;

import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;

import com.bytedance.common.utility.Logger;
import okhttp3.aa;
import okhttp3.ai;

// Typed input over a response body, optionally gzip-decoded
final class g implements retrofit2.b.f {
    final boolean b;
    final ai a;

    g(ai responseBody, boolean gzipped) {
        this.a = responseBody;
        this.b = gzipped;
    }

    @Override
    public InputStream O_() throws IOException {
        InputStream stream = this.a.d();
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
    public String a() {
        aa mediaType = this.a.a();
        // A missing media type yields null.
        return mediaType == null ? null : mediaType.toString();
    }

    @Override
    public long b() throws IOException {
        return this.a.b();
    }
}
