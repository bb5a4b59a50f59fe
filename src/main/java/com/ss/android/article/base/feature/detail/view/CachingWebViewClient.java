/*
 * Serves the detail page's own HTML from memory instead of the network. shouldInterceptRequest
 * compares each http(s) request with currentUrl, which it inherits from DetailWebViewClient and
 * which is set through setCurrentUrl. On a match it asks the weakly held DetailWebClient host for
 * a DownloadResult through getAdInfo. A status-200 result with a non-empty body becomes a
 * WebResourceResponse, and every other case returns null, which lets the WebView fetch the
 * resource itself.
 */
package com.ss.android.article.base.feature.detail.view;

import android.annotation.TargetApi;
import android.util.Pair;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;

import com.bytedance.common.utility.Logger;
import com.bytedance.article.common.log.MediaUtils;
import com.ss.android.article.base.feature.detail2.DetailWebClient;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.model.DownloadResult;

import java.io.ByteArrayInputStream;
import java.nio.charset.Charset;

@TargetApi(11)
public class CachingWebViewClient extends DetailWebViewClient {

    public CachingWebViewClient(DetailWebClient host) {
        super(host);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        WebResourceResponse resp = null;
        boolean isHttpUrl = MediaUtils.isHttpUrl(url);
        // Non-http URLs skip all checks and fall through to the final null return.
        if (isHttpUrl) {
            // currentUrl is volatile and may change, so it is read once and both comparisons below
            // use the same value.
            String cu = currentUrl;
            boolean isCurrentUrl = url.equals(cu);
            if (!isCurrentUrl) {
                // The current page may also be requested with an added tt_font fragment parameter
                int i = url.indexOf('#');
                if (i > 0) {
                    int j = url.indexOf("tt_font=", i);
                    if (j > i) {
                        isCurrentUrl =
                                url.substring(0, j - 1).equals(cu);
                    }
                }
            }
            if (isCurrentUrl) {
                if (Logger.debug()) {
                    Logger.d("MyWebViewClientV11", "try interceptRequest " + url);
                }
                // Start time, used only by the debug timing log below.
                long t = System.currentTimeMillis();
                DownloadResult result = null;
                // The host is held weakly, and once it is gone no request is intercepted.
                DetailWebClient host = hostRef != null ? hostRef.get() : null;
                if (result == null && host != null) {
                    result = host.getAdInfo(url);
                }

                // Non-200 statuses, missing bodies and zero-length bodies all leave resp null.
                if (result != null && result.statusCode == 200 && result.body != null) {
                    if (result.body.length > 0) {
                        // With no parsable content type, mime and encoding both stay null.
                        Pair<String, String> mt = NetworkUtils.parseContentType(result.contentType);
                        String mime = null;
                        String encoding = null;
                        if (mt != null) {
                            mime = mt.first;
                            encoding = mt.second;
                            // An absent or unsupported charset name is replaced by null, so the
                            // response is built without an encoding.
                            if (encoding == null || !Charset.isSupported(encoding)) {
                                encoding = null;
                            }
                        }

                        resp =
                                new WebResourceResponse(mime, encoding, new ByteArrayInputStream(
                                        result.body));
                    }
                }

                if (Logger.debug()) {
                    Logger.d("MyWebViewClientV11",
                            "interceptRequest take " + (System.currentTimeMillis() - t)
                                    + " ms " + url + " " + (resp != null ? "hit memory cache" : "miss"));
                }
            } else {
                // Http requests for any other page return null straight away.
                return resp;
            }
        }
        return resp;
    }
}
