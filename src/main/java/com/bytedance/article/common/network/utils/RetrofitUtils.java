package com.bytedance.article.common.network.utils;

import com.ss.android.common.net.NetworkClient;
import com.ss.android.common.net.NetworkClientFactory;
import com.bytedance.frameworks.baselib.network.http.util.CancelChecker;
import com.bytedance.frameworks.baselib.network.http.util.ProgressCallback;
import com.ss.android.http.legacy.message.NameValuePair;

import com.ss.android.newmedia.network.DefaultHttpHandler;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import retrofit2.client.Client;
import retrofit2.client.Request;
import retrofit2.client.Response;
import retrofit2.client.RequestInterceptor;
import retrofit2.client.RestAdapter;

/**
 * Creates the Retrofit API objects of the app over its HTTP transport.
 */
public class RetrofitUtils {
    private static final DefaultHttpHandler OK_HTTP = new DefaultHttpHandler();

    /**
     * An API whose calls go to host through the client that NetworkClientFactory picks for each URL.
     */
    public static <T> T createApi(String host, Class<T> service, RequestInterceptor... interceptors) {
        return new RestAdapter(host, new InterceptorFactoryPrimary(), Arrays.asList(interceptors)).create(service);
    }

    /**
     * An API whose calls go straight to the OkHttp handler, whatever client is the default.
     */
    public static <T> T createOkHttpApi(String host, Class<T> service, RequestInterceptor... interceptors) {
        Client.Provider provider = new Client.Provider() {
            @Override
            public Client get() {
                return new Client() {
                    @Override
                    public Response execute(Request request) throws IOException {
                        return OK_HTTP.intercept(request);
                    }
                };
            }
        };
        return new RestAdapter(host, provider, Arrays.asList(interceptors)).create(service);
    }

    /**
     * Saves url as rootDir/fileName through the default client; false when no client is set or the
     * download failed.
     */
    public static boolean downloadFile(int maxLength, String url, String rootDir, String pathKey, String fileName,
            ProgressCallback<String> progress, String tmpName, CancelChecker cancelChecker, List<NameValuePair> headers,
            String[] errMsg, int[] statusCode) throws Exception {
        NetworkClient client = NetworkClientFactory.getClient(url);
        return client != null && client.executeDownload(maxLength, url, rootDir, pathKey, fileName, progress, tmpName,
                cancelChecker, headers, errMsg, statusCode);
    }
}
