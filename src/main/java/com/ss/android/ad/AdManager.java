package com.ss.android.ad;

import android.content.Context;

import com.ss.android.common.http.RequestInfo;
import com.bytedance.frameworks.baselib.network.http.util.ValueHolder;

import java.util.List;

import org.json.JSONObject;

/**
 * Singleton that forwards every call to a replaceable AdService. Until setDelegate supplies one,
 * each call does nothing and returns a default: false, null or 0.
 */
public class AdManager implements AdService {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static AdManager sInstance = new AdManager();

    private AdService delegate;

    public static AdManager getInstance() {
        return sInstance;
    }

    public long downloadApp(String url, String appName, Context context, boolean showToast, boolean notify, boolean autoInstall, boolean silent, JSONObject extra) {
        return (delegate != null) ? delegate.downloadApp(url, appName, context, showToast, notify, autoInstall, silent, extra) : 0L;

    }

    public String getDefaultUrl() {
        return (delegate != null) ? delegate.getDefaultUrl() : null;
    }

    @Override
    public long getTimeout() {
        return (delegate != null) ? delegate.getTimeout() : 0L;

    }

    public boolean isUrlSupported(String url) {
        return (delegate != null) ? delegate.isUrlSupported(url) : false;

    }

    public String transformUrl(String s) {
        return (delegate != null) ? delegate.transformUrl(s) : null;

    }

    public Long getAdId() {
        return (delegate != null) ? delegate.getAdId() : null;

    }

    @Override
    public long getLastTime() {
        return (delegate != null) ? delegate.getLastTime() : 0L;

    }

    @Override
    public int getErrorCode(Context context, Throwable throwable) {
        return (delegate != null) ? delegate.getErrorCode(context, throwable) : 0;

    }

    /**
     * Passing null returns the manager to its no-op defaults.
     */
    public void setDelegate(AdService delegate) {
        this.delegate = delegate;
    }

    public void setTimeout(long timeout) {
        if (delegate != null) {
            delegate.setTimeout(timeout);
        }
    }

    public boolean tryOpenApp(Context context, String openUrl, String webUrl) {
        return (delegate != null) ? delegate.tryOpenApp(context, openUrl, webUrl) : false;

    }

    @Override
    public boolean tryOpenDetail(Context context, String openUrl, String webUrl) {
        return (delegate != null) ? delegate.tryOpenDetail(context, openUrl, webUrl) : false;

    }

    @Override
    public boolean isEnabled(int feature) {
        return (delegate != null) ? delegate.isEnabled(feature) : false;

    }

    @Override
    public void trackUrls(List<String> urls, Context context) {
        if (delegate != null) {
            delegate.trackUrls(urls, context);
        }
    }

    /**
     * Exceptions from the delegate pass through unchanged. With no delegate this returns false
     * without sending anything.
     */
    public boolean sendRequest(final Context context, int requestTag, final String requestUrl, final String query, final String headers, final String mPostString, final String charset, final ValueHolder<String> holder, final RequestInfo requestInfo) throws Throwable {
        return (delegate != null) ? delegate.sendRequest(context, requestTag, requestUrl, query, headers, mPostString, charset, holder, requestInfo) : false;
    }

    public boolean sendRequestWithParams(final Context context, final int requestTag, final String requestUrl, final List<String> urlList, final String headers, final String params, final String charset, final ValueHolder<String> holder, final RequestInfo requestInfo) throws Throwable {
        return (delegate != null) ? delegate.sendRequestWithParams(context, requestTag, requestUrl, urlList, headers, params, charset, holder, requestInfo) : false;
    }
}
