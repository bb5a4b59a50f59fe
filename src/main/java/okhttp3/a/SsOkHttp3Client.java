/*
 * Turns a retrofit2.client.Request into an OkHttp call. It copies the headers, adds a default
 * User-Agent and wraps the body, then runs the call on the shared client, with per-call timeouts
 * when a RequestConfig asks for them. It reports timing and status to HttpConfig and copies the
 * final URL and headers into the RequestConfig. The response is converted back with a body that is
 * gunzipped only when the caller asked for gzip and the server sent it.
 */
package okhttp3.a;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

import com.bytedance.frameworks.baselib.network.http.HttpConfig;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.ss.android.common.http.RequestInfo;
import com.ss.android.common.net.RequestTimingStats;
import com.ss.android.common.request.RequestConfig;

import okhttp3.Headers;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import retrofit2.client.Client;
import retrofit2.client.Header;
import retrofit2.mime.TypedOutput;

// Executes the client layer's requests on the shared OkHttp client and tells the monitors about each one
public class SsOkHttp3Client implements Client {
    /**
     * One provider for the whole process, so every call shares the same cached client and its
     * connection pool.
     */
    private static final OkHttpClientProvider clientProvider = new OkHttpClientProvider();

    public static OkHttpClient getOkHttpClient() {
        return clientProvider.getClient();
    }

    @Override
    public retrofit2.client.Response execute(retrofit2.client.Request request) throws IOException {
        Request.Builder builder = new Request.Builder().url(request.getUrl());
        boolean acceptGzip = false;
        for (Header header : request.getHeaders()) {
            builder.addHeader(header.getName(), header.getValue());
            // Only an Accept-Encoding header set by the caller counts here: when the caller sets
            // it, OkHttp does not decode gzip by itself, so this code has to do it.
            acceptGzip |= "Accept-Encoding".equalsIgnoreCase(header.getName()) && header.getValue().contains("gzip");
        }
        // Applied only when a User-Agent is configured and the caller did not send its own.
        if (HttpConfig.getUserAgent() != null && !hasHeader(request, "User-Agent")) {
            builder.header("User-Agent", HttpConfig.getUserAgent());
        }
        TypedOutput body = request.getBody();
        RequestBody requestBody = null;
        if (body != null) {
            requestBody = new TypedOutputRequestBody(body.mimeType() != null ? MediaType.parse(body.mimeType()) : null, body);
        }
        builder.method(request.getMethod(), requestBody);
        Object extra = request.getExtraInfo();
        RequestInfo info = new RequestInfo();
        info.requestUrl = request.getUrl();
        info.extraInfo = extra;
        long start = System.currentTimeMillis();
        info.requestStart = start;
        Response response;
        try {
            response = client(extra).newCall(builder.build()).execute();
        } catch (IOException ex) {
            // A network failure is reported with its elapsed time and then rethrown unchanged.
            HttpConfig.reportRequestError(start, System.currentTimeMillis(), null, request.getUrl(), info, ex);
            throw ex;
        }
        long end = System.currentTimeMillis();
        info.status = response.code();
        if (RequestTimingStats.isEnabled()) {
            info.responseBack = response.receivedResponseAtMillis();
            info.requestEnd = end;
        }
        fillConfig(extra, response);
        // Codes 200 to 299 count as success; any other code, e.g. 404, is reported as an
        // HttpResponseException, but the response is still returned.
        if (response.isSuccessful()) {
            HttpConfig.reportRequest(start, end, null, request.getUrl(), info);
        } else {
            HttpConfig.reportRequestError(start, end, null, request.getUrl(), info,
                    new HttpResponseException(response.code(), response.message()));
        }
        List<Header> headers = new ArrayList<Header>();
        Headers h = response.headers();
        // Copying by index keeps repeated headers, such as two Set-Cookie lines, as separate
        // entries.
        for (int i = 0; i < h.size(); i++) {
            headers.add(new Header(h.name(i), h.value(i)));
        }
        // Both conditions are needed, e.g. "gzip, deflate" requested and Content-Encoding "gzip"
        // gives true, while a response with no Content-Encoding stays undecoded.
        boolean gzipped = acceptGzip && "gzip".equalsIgnoreCase(response.header("Content-Encoding"));
        return new retrofit2.client.Response(response.request().url().toString(), response.code(), response.message(),
                headers, response.body() != null ? new ResponseBodyTypedInput(response.body(), gzipped) : null);
    }

    private static boolean hasHeader(retrofit2.client.Request request, String name) {
        for (Header header : request.getHeaders()) {
            if (name.equalsIgnoreCase(header.getName())) {
                return true;
            }
        }
        return false;
    }

    // Per-request timeouts from the caller's RequestConfig; zero keeps the client's own
    private static OkHttpClient client(Object extra) {
        OkHttpClient client = getOkHttpClient();
        if (extra instanceof RequestConfig) {
            RequestConfig config = (RequestConfig) extra;
            // newBuilder shares the cached client's pool, and only positive values override, e.g.
            // readTimeout 30000 with the other two at 0 changes only the read timeout.
            if (config.connectTimeout > 0 || config.readTimeout > 0 || config.writeTimeout > 0) {
                OkHttpClient.Builder builder = client.newBuilder();
                if (config.connectTimeout > 0) {
                    builder.connectTimeout(config.connectTimeout, TimeUnit.MILLISECONDS);
                }
                if (config.readTimeout > 0) {
                    builder.readTimeout(config.readTimeout, TimeUnit.MILLISECONDS);
                }
                if (config.writeTimeout > 0) {
                    builder.writeTimeout(config.writeTimeout, TimeUnit.MILLISECONDS);
                }
                client = builder.build();
            }
        }
        return client;
    }

    // Reports the final URL and the response headers (names in upper case) back to the caller's RequestConfig
    private static void fillConfig(Object extra, Response response) {
        if (!(extra instanceof RequestConfig)) {
            return;
        }
        RequestConfig config = (RequestConfig) extra;
        config.url = response.request().url().toString();
        // True only when the response came from cache alone; a revalidated cache hit also has a
        // network response and counts as false.
        config.fromCache = response.networkResponse() == null && response.cacheResponse() != null;
        JSONObject headers = new JSONObject();
        Headers h = response.headers();
        try {
            for (String name : h.names()) {
                // Headers.get returns the last value of a repeated name, and Locale.US keeps
                // upper-casing stable in locales such as Turkish.
                headers.put(name.toUpperCase(Locale.US), h.get(name));
            }
        } catch (Exception ignored) {
        }
        config.headers = headers;
    }
}
