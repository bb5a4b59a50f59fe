/*
 * Declares the ad operations that AdManager exposes and forwards to a replaceable implementation.
 * They cover feature switches, request sending, url tracking, app and detail opening, app
 * download, and some timing, id and error values. AdManager returns false, null or 0 for each one
 * while no implementation is set.
 */
package com.ss.android.ad;

import android.content.Context;

import com.ss.android.common.http.RequestInfo;
import com.bytedance.frameworks.baselib.network.http.util.ValueHolder;

import java.util.List;

import org.json.JSONObject;

public interface AdService {
    boolean isEnabled(int feature);

    String getDefaultUrl();

    void setTimeout(long mLongValue);

    /**
     * Both request methods declare Throwable, so callers must catch or rethrow whatever the
     * implementation throws.
     */
    boolean sendRequest(final Context context, int service, final String url, final String query, final String headers, final String mPostString, final String charset, final ValueHolder<String> holder, final RequestInfo requestInfo) throws Throwable;

    boolean sendRequestWithParams(final Context context, final int requestTag, final String requestUrl, final List<String> urlList, final String headers, final String params, final String charset, final ValueHolder<String> holder, final RequestInfo requestInfo) throws Throwable;

    void trackUrls(List<String> urls, final Context context);

    boolean tryOpenApp(Context context, String openUrl, String webUrl);

    boolean tryOpenDetail(Context context, String openUrl, String webUrl);

    long getTimeout();

    boolean isUrlSupported(String url);

    String transformUrl(String url);

    Long getAdId();

    long getLastTime();

    int getErrorCode(Context context, Throwable throwable);

    long downloadApp(String url, String appName, Context context, boolean showToast, boolean notify, boolean autoInstall, boolean silent, JSONObject extra);

}
