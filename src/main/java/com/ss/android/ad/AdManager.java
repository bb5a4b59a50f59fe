package com.ss.android.ad;

import android.content.Context;
import android.content.SharedPreferences;

import com.ss.android.common.http.RequestInfo;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.bytedance.frameworks.baselib.network.http.util.CancelChecker;
import com.bytedance.frameworks.baselib.network.http.util.ProgressCallback;
import com.bytedance.frameworks.baselib.network.http.util.ValueHolder;
import com.ss.android.common.app.BaseApplication;
import com.ss.android.common.util.NetworkUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * Singleton that keeps the splash ad's show and fetch times and downloads ad media. The other
 * calls go to a replaceable AdService; until setDelegate supplies one, each does nothing and
 * returns a default: false, null or 0.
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

    private SharedPreferences prefs() {
        Context context = BaseApplication.getAppContext();
        return context == null ? null : context.getSharedPreferences("ss_splash_ad", Context.MODE_PRIVATE);
    }

    private long readTime(String key) {
        SharedPreferences prefs = prefs();
        return prefs == null ? 0L : prefs.getLong(key, 0L);
    }

    private void writeTime(String key, long time) {
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putLong(key, time).apply();
        }
    }

    /**
     * When a splash ad was last shown; kept across launches.
     */
    public long getLastShowTime() {
        return readTime("last_show_time");
    }

    public void setLastShowTime(long time) {
        writeTime("last_show_time", time);
    }

    /**
     * A splash ad is requested for display each time one is shown, so the request interval runs
     * from the last show.
     */
    public long getLastRequestTime() {
        return getLastShowTime();
    }

    public long getLastFetchTime() {
        return readTime("last_fetch_time");
    }

    public void setLastFetchTime(long time) {
        writeTime("last_fetch_time", time);
    }

    public void setLastVideoAdShowTime(long time) {
        writeTime("last_video_ad_show_time", time);
        setLastShowTime(time);
    }

    /**
     * The package of the download ad picked last, so the next pick moves on to another app.
     */
    public String getLastSelectedPackage() {
        SharedPreferences prefs = prefs();
        return prefs == null ? null : prefs.getString("last_selected_package", null);
    }

    /**
     * Downloads an ad's image or video into the image cache: the file largePath (a file name) in
     * the folder smallPath, or in previewPath when smallPath cannot be used. The url is tried
     * first, then the other urls in order. Returns true once one download succeeded.
     */
    public boolean requestAd(Object client, int maxSize, String url, List<String> urlList, String smallPath,
                             String previewPath, String largePath, ProgressCallback<String> progress,
                             CancelChecker cancelChecker) throws Throwable {
        File dir = null;
        for (String candidate : new String[]{smallPath, previewPath}) {
            if (candidate != null && (new File(candidate).isDirectory() || new File(candidate).mkdirs())) {
                dir = new File(candidate);
                break;
            }
        }
        if (dir == null || largePath == null) {
            return false;
        }
        List<String> urls = new ArrayList<>();
        if (url != null && url.length() > 0) {
            urls.add(url);
        }
        if (urlList != null) {
            urls.addAll(urlList);
        }
        File target = new File(dir, largePath);
        Throwable last = null;
        for (String u : urls) {
            try {
                if (NetworkUtils.requestRaw(maxSize, u, dir.getPath(), null, largePath,
                        progress, null, cancelChecker, null, null, null) && target.exists()) {
                    return true;
                }
            } catch (Throwable t) {
                last = t;
            }
        }
        if (last != null) {
            throw last;
        }
        return false;
    }

    /**
     * The HTTP status of a failed request, or 0 when it failed before an answer came.
     */
    public int handleError(Context context, Throwable throwable) {
        if (throwable instanceof HttpResponseException) {
            return ((HttpResponseException) throwable).getStatusCode();
        }
        return 0;
    }

    /**
     * Client errors (4xx) will not go away on a retry; anything else may.
     */
    public boolean isRetryable(int statusCode) {
        return statusCode < 400 || statusCode >= 500;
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
