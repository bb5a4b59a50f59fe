package com.ss.android.common.net;

import com.bytedance.frameworks.baselib.network.http.util.CancelChecker;
import com.bytedance.frameworks.baselib.network.http.util.ProgressCallback;
import com.ss.android.common.http.RequestContext;
import com.ss.android.http.legacy.HttpHeader;
import com.ss.android.http.legacy.message.HttpMessage;
import com.ss.android.http.legacy.message.NameValuePair;

import java.io.IOException;
import java.util.List;
import java.util.Map;

import retrofit2.client.Request;
import retrofit2.client.Response;

/**
 * The HTTP client behind NetworkUtils and the Retrofit calls. maxLength is the largest response
 * body accepted, in bytes (zero or less: no limit). A status other than 200 throws
 * HttpResponseException.
 */
public abstract class NetworkClient {
    private static volatile NetworkClient defaultClient;

    public static void setDefault(NetworkClient client) {
        defaultClient = client;
    }

    public static NetworkClient getDefault() {
        return defaultClient;
    }

    public abstract String executeGet(int maxLength, String url, List<HttpHeader> headers, boolean useProxy,
            HttpMessage outMessage, boolean enableCache, RequestContext context) throws Exception;

    public abstract String executePost(int maxLength, String url, List<NameValuePair> params, boolean hasCommonParams,
            RequestInterceptor[] interceptors, RequestContext context) throws Exception;

    public abstract String executePostBytes(int maxLength, String url, byte[] data, String contentEncoding,
            String contentType) throws Exception;

    /**
     * Saves the body of url as rootDir/fileName, writing it under tmpName first; returns false when
     * the download was cancelled or failed, with the reason in errMsg[0] and the status in
     * statusCode[0].
     */
    public abstract boolean executeDownload(int maxLength, String url, String rootDir, String pathKey, String fileName,
            ProgressCallback<String> progress, String tmpName, CancelChecker cancelChecker, List<NameValuePair> headers,
            String[] errMsg, int[] statusCode) throws Exception;

    public abstract byte[] executeGetBytes(String url, List<NameValuePair> params, Map<String, String> headers,
            Map<String, String> responseHeaders, RequestInterceptor[] interceptors, RequestContext context) throws Exception;

    /**
     * Executes a Retrofit call's request.
     */
    public abstract Response intercept(Request request) throws IOException;
}
