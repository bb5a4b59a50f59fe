/*
 * EventUploader request handler that POSTs event bytes GZIP-compressed and turns the outcome into
 * an UploadResponse code. Only provider 1 sends anything; any other provider gets the response
 * with its default fields.
 */
package com.ss.android.newmedia;

import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.frameworks.core.upload.EventUploader;
import com.bytedance.frameworks.core.upload.UploadResponse;
import com.ss.android.common.util.NetworkUtils;

import java.net.HttpURLConnection;

import org.json.JSONObject;

class HttpRequestInterceptor implements EventUploader.RequestHandler {

    final BaseApplication app;

    HttpRequestInterceptor(BaseApplication app) {
        this.app = app;
    }

    @Override
    public UploadResponse sendRequest(long tryingCount, String url, byte[] eventData, int provider, String metaVersion) {
        UploadResponse rc = new UploadResponse();
        if (provider == 1) {
            try {
                String realUrl = url;
                // The URL is passed through resolveUrlWithFlag first, and the long try count is
                // narrowed to int.
                String response = NetworkUtils.postBytes((int) tryingCount,
                        NetworkUtils.resolveUrlWithFlag(realUrl, true),
                        eventData,
                        NetworkUtils.CompressType.GZIP, metaVersion);
                JSONObject json = new JSONObject(response);
                // save event succeed
                rc.code = HttpURLConnection.HTTP_OK;
                rc.json = json;
            } catch (Exception e) {
                // HTTP errors keep the server status, for example 503, while any other exception
                // becomes -1.
                if (e instanceof HttpResponseException) {
                    rc.code = ((HttpResponseException) e).getStatusCode();
                } else {
                    rc.code = -1;
                }
            }
        }
        return rc;
    }
}
