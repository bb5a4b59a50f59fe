/*
 * Builds and caches one OkHttpClient per provider, with a fixed pool and fixed timeouts, a local
 * redirect interceptor, and custom DNS. Cookies go through CookieInterceptor instead of OkHttp's
 * CookieJar. A static protocol mode, taken once through setProtocolMode, picks the protocol list.
 * If it is set after the client exists, the next getClient call rebuilds the cached client once.
 * Building and rebuilding run under the NetworkParams class lock.
 */
package okhttp3.a;

import java.net.CookieHandler;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;
import com.bytedance.frameworks.baselib.network.http.cookie.AppCookieHandler;

import okhttp3.ConnectionPool;
import okhttp3.CookieJar;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;

public class OkHttpClientProvider {
    // Requested protocol set: 0 = not set, 1..3 = pending, 4 = already applied
    private static int protocolMode;
    private OkHttpClient client;
    
    static {
        protocolMode = 0;
    }

    /**
     * The client is returned as is unless a mode from 1 to 3 is pending. newBuilder keeps the
     * existing configuration, so only the protocols change.
     */
    private static OkHttpClient rebuildWithProtocols(OkHttpClient client) {
        if (protocolMode <= 0 || protocolMode >= 4 || client == null) {
            return client;
        }
        OkHttpClient.Builder builder = client.newBuilder();
        applyProtocols(builder);
        return builder.build();
    }

    public static void setProtocolMode(int mode) {
        // Only the first positive mode is kept, and later calls are ignored once the mode is
        // nonzero. For example, calling setProtocolMode(2) and then setProtocolMode(1) leaves 2.
        if (mode > 0 && protocolMode == 0) {
            protocolMode = mode;
        }
    }

    private static void applyProtocols(OkHttpClient.Builder builder) {
        if (builder != null) {
            List protocols = new ArrayList();
            // Mode 1 gives [HTTP_2, HTTP_1_1], mode 2 gives [SPDY_3, HTTP_1_1] and mode 3 gives
            // [HTTP_1_1]. Both callers reach this only with modes 1 to 3.
            switch (protocolMode) {
                case 1:
                    protocols.add(Protocol.HTTP_2);
                    break;
                case 2:
                    protocols.add(Protocol.SPDY_3);
                    break;
                case 3:
                    break;
                default:
                    protocols.add(Protocol.HTTP_2);
                    protocols.add(Protocol.SPDY_3);
                    break;
            }
            // Marks the mode as used, so later calls to getClient() return the cached client without
            // rebuilding.
            protocolMode = 4;
            // HTTP/1.1 is appended last, so every list keeps it as the fallback.
            protocols.add(Protocol.HTTP_1_1);
            builder.protocols(Collections.unmodifiableList(protocols));
        }
    }

    public OkHttpClient getClient() {
        NetworkParams.ensureInitialized();
        synchronized (NetworkParams.class) {
            if (this.client != null) {
                // The cached client is replaced by a rebuilt copy if a mode was set after it was
                // first built.
                this.client = rebuildWithProtocols(this.client);
                return this.client;
            }
            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            if (protocolMode > 0 && protocolMode < 4) {
                applyProtocols(builder);
            }
            // The pool keeps at most 15 idle connections, each for up to 180000 ms (3 minutes).
            builder.connectionPool(new ConnectionPool(15, 180000, TimeUnit.MILLISECONDS));
            // 15000 ms, or 15 s, is used for the connect, read and write timeouts.
            long timeoutMillis = 15000;
            builder.connectTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
            builder.readTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
            builder.writeTimeout(timeoutMillis, TimeUnit.MILLISECONDS);
            builder.addInterceptor(new LocalRedirectInterceptor(this));
            builder.dns(new CustomDns(this));
            // OkHttp's own cookie handling is turned off. Cookies flow only through
            // CookieInterceptor, and only when the default handler is an AppCookieHandler;
            // otherwise this client neither sends nor stores them.
            builder.cookieJar(CookieJar.NO_COOKIES);
            CookieHandler cookieHandler = CookieHandler.getDefault();
            if (cookieHandler instanceof AppCookieHandler) {
                builder.addNetworkInterceptor(new CookieInterceptor(cookieHandler));
            }
            this.client = builder.build();
            return this.client;
        }
    }
}
