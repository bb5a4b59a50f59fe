/*
 * Application interceptor that OkHttpClientProvider installs. It asks NetworkParams for a
 * replacement URL for each request, and when one comes back it sends the request there while
 * keeping the original host in the Host header.
 */
package okhttp3.a;

import java.io.IOException;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

// Sends the request to the local server that NetworkParams names, if any; the caller still sees its own request
class LocalRedirectInterceptor implements Interceptor {
    final OkHttpClientProvider provider;

    LocalRedirectInterceptor(OkHttpClientProvider provider) {
        this.provider = provider;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String local = NetworkParams.redirectUrl(request.url().toString());
        if (local == null) {
            return chain.proceed(request);
        }
        HttpUrl url = request.url();
        String host = url.port() == HttpUrl.defaultPort(url.scheme()) ? url.host() : url.host() + ":" + url.port();
        Response response = chain.proceed(request.newBuilder().url(local).header("Host", host).build());
        // Putting the original request back means callers reading response.request() see their own
        // URL, not the local one.
        return response.newBuilder().request(request).build();
    }
}
