/*
 * Tracks one WebView browsing session and turns its callbacks into analytics events. The page
 * callbacks record when the first main-frame page started and finished, count pages, collect
 * clicked links, note redirects and errors, and arm a delayed per-URL check. That check runs
 * UrlFailReporter for URLs still unfinished after the configured delay. The send and
 * onLoadFinished methods then read this shared state to log dom-ready, load time or failure, page
 * jump counts, jump links and stay time. onPageStarted has to set pageStartTime before onDomReady
 * or onLoadFinished report anything.
 */
package com.ss.android.newmedia.forward;

import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.article.common.metrics.StatsReporter;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.UrlBuilder;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.model.FeedItemRef;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.settings.PushSettingsStore;
import com.ss.android.newmedia.util.AppUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WapStatHelper {
    private int errorCode;
    private volatile Pattern searchPattern;
    private volatile Pattern concernPattern;
    private volatile Pattern pgcPattern;
    private volatile Pattern subjectPattern;
    private String firstPageUrl;
    private int retryCount;
    boolean fileUrlLoaded = false;
    int pageCount = 0;
    private long pageStartTime = 0;
    private long pageFinishTime = 0;
    private boolean clickToRedirect = false;
    private boolean pageFinished = false;
    private boolean receiveError = false;
    private boolean domReady = false;
    private String trackKey = null;
    /**
     * Every URL passed to onUrlClicked is stored here. It is cleared only by sendJumpLinksEvent.
     */
    private List<String> redirectLinks = new ArrayList();
    private Handler handler = new Handler();
    /**
     * This set is synchronized because it is read and changed from handler callbacks and from the
     * WebView callbacks. Because it is a set, two checks armed for the same URL share one entry.
     */
    Set<String> pendingUrls = Collections.synchronizedSet(new HashSet());
    /**
     * The delay comes from settings. Zero or a negative value falls back to 10 seconds, so a
     * setting of -1 gives a 10000 ms delay.
     */
    private final int delaySeconds = sanitizeDelay(SingletonRegistry.get(PushSettingsStore.class).getWapMonitorSeconds());

    private int sanitizeDelay(int timeoutSeconds) {
        return timeoutSeconds <= 0 ? 10 : timeoutSeconds;
    }

    private void scheduleUrlCheck(Context context, String url) {
        this.pendingUrls.add(url);
        // For example, with delaySeconds 10 the check runs 10000 ms later and reports the URL
        // unless onPageFinished removed it first.
        this.handler.postDelayed(new DelayedUrlCheck(this, url, context), this.delaySeconds * 1000L);
    }

    public static String getTrackKey(String url) {
        return StringUtils.isEmpty(url) ? null : Uri.parse(url).getQueryParameter("webview_track_key");
    }

    public void setTrackKey(String key) {
        this.trackKey = key;
    }

    public boolean isDomReady() {
        return this.domReady;
    }

    public void onDomReady(WebView view, FeedItemRef feedItem, long id, String refer, JSONObject extraJson) {
        // Nothing is sent before a page has started or after domReady is latched. Since domReady
        // is only latched when no click redirect is in progress, a redirected session can send
        // domReady more than once.
        if (view != null && this.pageStartTime != 0 && feedItem != null && !this.domReady) {
            if (!this.clickToRedirect) {
                this.domReady = true;
            }
            Context context = view.getContext().getApplicationContext();
            try {
                JSONObject jSONObj = extraJson;
                if (jSONObj == null) {
                    jSONObj = new JSONObject();
                }
                // Fields are added to the caller's extraJson object when one is given, not to a
                // copy.
                jSONObj.put("ac", NetworkUtils.getNetworkTypeName(context));
                jSONObj.put("item_id", feedItem.itemId);
                jSONObj.put("aggr_type", feedItem.aggrType);
                jSONObj.put("load_time", System.currentTimeMillis() - this.pageStartTime);
                AppLog.onEvent(context, "wap_stat", "domReady", refer, feedItem.groupId, id, jSONObj);
                if (Logger.debug()) {
                    Logger.d("WapStatHelper", "tag: domReady obj : " + jSONObj);
                }
            } catch (Exception e) {
                Logger.d("WapStatHelper", e.toString());
            }
        }
    }

    public void onPageStarted(WebView view, String url, boolean isMainFrame, String media) {
        if (view != null && !TextUtils.isEmpty(url)) {
            // The first non-empty URL stays as the session's first page. The redirect retry
            // reloads it, and sendJumpLinksEvent resets it.
            if (this.firstPageUrl == null) {
                this.firstPageUrl = url;
            }
            scheduleUrlCheck(view.getContext().getApplicationContext(), url);
        }
        // The start time is set once, by the first main-frame page whose URL matches the media
        // argument, so later navigations do not restart the timing.
        if (view != null && !TextUtils.isEmpty(url) && isMainFrame && AppUtil.matchesUrl(media, url) && this.pageStartTime == 0) {
            this.pageStartTime = System.currentTimeMillis();
            Logger.d("WapStatHelper", "pageStarted");
        }
    }

    public void onPageLoading(WebView view, String url, boolean isMainFrame) {
        // Only the URL the view is currently showing is counted, and about:blank is never counted.
        if (!StringUtils.isEmpty(url) && url.equals(view.getUrl())) {
            if (!url.equals("about:blank")) {
                // Local file pages are counted only once
                if (url.startsWith("file://") && !this.fileUrlLoaded) {
                    this.fileUrlLoaded = true;
                } else if (url.startsWith("file://") && this.fileUrlLoaded) {
                    return;
                }
                this.pageCount++;
            }
        }
    }

    public void onPageFinished(WebView view, String url) {
        if (view != null && !TextUtils.isEmpty(url)) {
            // A finish during a click redirect does not count as the page finishing, so the stats
            // keep treating the load as unfinished.
            if (!this.clickToRedirect) {
                this.pageFinishTime = System.currentTimeMillis();
                this.pageFinished = true;
                Logger.d("WapStatHelper", "pageFinished");
            }
            // Removing the URL cancels the pending fail report for it, since DelayedUrlCheck only
            // reports URLs still in the set.
            this.pendingUrls.remove(url);
        }
    }

    public void onReceivedError(WebView view, int errorCode, String failingUrl) {
        // The error code is stored for onLoadFinished, where a later error overwrites an earlier
        // one.
        this.receiveError = true;
        this.errorCode = errorCode;
    }

    public void onUrlClicked(WebView view, String url) {
        if (view != null && !TextUtils.isEmpty(url)) {
            this.redirectLinks.add(url);
            boolean redirect = false;
            // A click counts as a redirect only when the view already has a different original URL
            // and the page has not finished. Each call sets the flag again, so a later click can
            // clear it.
            if (!TextUtils.isEmpty(view.getOriginalUrl()) && !view.getOriginalUrl().equals(url) && !this.pageFinished) {
                redirect = true;
            }
            this.clickToRedirect = redirect;
            // A redirect to one of these hosts reloads the first page once
            if ((url.startsWith("http://ts.817px.com") || url.startsWith("http://m.miaony.com") || url.startsWith("http://m.zicaloy.com") || url.startsWith("http://ldgif.cc") || url.startsWith("http://dd.qqk789.com") || url.startsWith("http://ckno.cftsh.com") || url.startsWith("http://bdqq.fytxb.com") || url.startsWith("http://d.huobaotv.cc")) && MediaUtils.isRetryableUrl(this.firstPageUrl)) {
                // The reload happens once per helper, because retryCount is never reset. Metric 2
                // marks an actual retry, and metric 1 is reported on every matching click.
                if (this.retryCount == 0 && MediaAppData.getInstance().isRetryHtmlLoadEnabled()) {
                    this.retryCount++;
                    StatsReporter.report("html_url_retry", 2, null);
                    view.loadUrl(this.firstPageUrl);
                }
                StatsReporter.report("html_url_retry", 1, null);
            }
            Logger.d("WapStatHelper", "click to redirect: " + this.clickToRedirect);
        }
    }

    public void sendStayPageEvent(Context context, long adId, long stayTime, String eventTag, JSONObject extra) {
        JSONObject extJson;
        // A caller's extra object is changed in place to carry is_ad_event.
        if (extra == null) {
            extJson = new JSONObject();
        } else {
            extJson = extra;
        }
        try {
            extJson.put("is_ad_event", 1);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        AdEventLogger.logAdEvent(context, "wap_stat", "stay_page", eventTag, stayTime, adId, extJson, 1);
    }

    public void sendJumpCountEvent(Context context, long adId, String eventTag) {
        // pageCount minus one is the number of jumps, so 3 counted pages give a jump_count of 2
        // and a single page sends nothing. The counter is reset either way.
        if (adId > 0 && this.pageCount > 1) {
            JSONObject extra = new JSONObject();
            try {
                extra.put("log_extra", eventTag);
                extra.put("is_ad_event", 1);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AdEventLogger.logAdEvent(context, "wap_stat", "jump_count", null, adId, this.pageCount - 1, extra, 1);
        }
        this.pageCount = 0;
    }

    public void onLoadFinished(WebView view, FeedItemRef feedItem, long id, String refer, JSONObject extraJson) {
        int errorType;
        String tag;
        // Without a started page or a feed item there is nothing to time, so no event is sent.
        if (view == null || this.pageStartTime == 0 || feedItem == null) {
            return;
        }
        // load_finish needs a finished page with no redirect and no error. Otherwise the tag stays
        // load, and an error makes it load_fail below.
        if (!this.clickToRedirect && this.pageFinished && !this.receiveError) {
            tag = "load_finish";
        } else {
            tag = "load";
            Logger.d("WapStatHelper", "finish: " + this.pageFinished + " receiveError: " + this.receiveError + " clickToRedirect: " + this.clickToRedirect);
        }
        try {
            Context context = view.getContext();
            NetworkUtils.NetworkType networkType = NetworkUtils.getNetworkType(context);
            // Nothing is sent while the device has no network.
            if (networkType != NetworkUtils.NetworkType.NONE) {
                BaseAppData appData = BaseAppData.getInstance2();
                JSONObject jSONObj = extraJson;
                if (jSONObj == null) {
                    jSONObj = new JSONObject();
                }
                jSONObj.put("ac", NetworkUtils.networkTypeName(networkType));
                if (this.receiveError) {
                    tag = "load_fail";
                    // Each stored error code maps to an error type sent as "error". For example,
                    // -8 becomes 2, and any code not listed becomes 1.
                    switch (this.errorCode) {
                        case -9:
                            errorType = 21;
                            break;
                        case -8:
                            errorType = 2;
                            break;
                        case -7:
                            errorType = 4;
                            break;
                        case -6:
                            errorType = 8;
                            break;
                        case -2:
                            errorType = 11;
                            break;
                        default:
                            errorType = 1;
                            break;
                    }
                    jSONObj.put("error", errorType);
                } else {
                    if (this.pageFinishTime <= 0) {
                        tag = "load";
                    }
                    // If the page never finished, the time so far is used. For example, a start
                    // 4000 ms ago with no finish gives loadTime 4000 and the tag load.
                    long loadTime = this.pageFinishTime > 0 ? this.pageFinishTime - this.pageStartTime : System.currentTimeMillis() - this.pageStartTime;
                    long loadTimeLimitWifi = appData.getWapLoadTimeLimitWifi();
                    long loadTimeLimitMobile = appData.getWapLoadTimeLimitMobile();
                    // A negative configured limit falls back to these defaults. When id is above
                    // zero the default is 1 ms, so almost every load is reported. Otherwise the
                    // defaults are 3000 ms on wifi and 5000 ms on mobile.
                    long defaultWifiLimit = id > 0 ? 1L : 3000L;
                    long defaultMobileLimit = id > 0 ? 1L : 5000L;
                    if (loadTimeLimitWifi < 0) {
                        loadTimeLimitWifi = defaultWifiLimit;
                    }
                    if (loadTimeLimitMobile < 0) {
                        loadTimeLimitMobile = defaultMobileLimit;
                    }
                    // Only loads that reach the limit for the current network are reported
                    boolean skip;
                    if (networkType == NetworkUtils.NetworkType.WIFI) {
                        // A limit of 0 turns reporting off for that network. On wifi with a 3000
                        // ms limit, a 2500 ms load is skipped and a 4000 ms load is sent.
                        skip = loadTimeLimitWifi == 0 || loadTime < loadTimeLimitWifi;
                    } else {
                        skip = loadTimeLimitMobile == 0 || loadTime < loadTimeLimitMobile;
                    }
                    if (skip) {
                        if (Logger.debug()) {
                            Logger.d("WapStatHelper", "skip wap_stat " + tag + " " + loadTime + " " + loadTimeLimitWifi + " " + loadTimeLimitMobile);
                        }
                        return;
                    }
                    // Reported load times are capped at 90000 ms, so a 120000 ms load is sent as
                    // 90000.
                    jSONObj.put("load_time", Math.min(loadTime, 90000L));
                }
                jSONObj.put("item_id", feedItem.itemId);
                jSONObj.put("aggr_type", feedItem.aggrType);
                // preload is 1 when the current URL's path was preloaded by PreloadManager, or
                // when the view has no URL.
                jSONObj.put("preload", PreloadManager.isUrlCached(view.getUrl()) ? 1 : 0);
                jSONObj.put("is_ad_event", 1);
                AdEventLogger.logAdEvent(context, "wap_stat", tag, refer, id, feedItem.groupId, jSONObj, 1);
                if (Logger.debug()) {
                    Logger.d("WapStatHelper", "tag: " + tag + " load_time: " + jSONObj.get("load_time"));
                }
            }
        } catch (Exception e2) {
        }
    }

    public void sendJumpLinksEvent(Context context, long adId, String eventTag) {
        if (this.redirectLinks != null && !this.redirectLinks.isEmpty()) {
            try {
                // Without a track key no event is sent, but the links and first page URL are still
                // cleared below.
                if (!StringUtils.isEmpty(this.trackKey)) {
                    JSONObject extra = new JSONObject();
                    JSONArray redirectLinkJa = new JSONArray();
                    boolean hasValue = false;
                    for (String link : this.redirectLinks) {
                        if (!StringUtils.isEmpty(link)) {
                            redirectLinkJa.put(link);
                            hasValue = true;
                        }
                    }
                    // Empty links are left out, and nothing is sent if every link was empty. The
                    // track key is cleared only after a send.
                    if (hasValue) {
                        extra.put("track_key", this.trackKey);
                        extra.put("links", redirectLinkJa.toString());
                        if (!StringUtils.isEmpty(eventTag)) {
                            extra.put("log_extra", eventTag);
                        }
                        extra.put("is_ad_event", 1);
                        AdEventLogger.logAdEvent(context, "wap_stat", "jump_links", null, adId, 0L, extra, 1);
                        this.trackKey = null;
                    }
                }
            } catch (Exception e) {
            }
            this.firstPageUrl = null;
            this.redirectLinks.clear();
        }
    }

    /**
     * Runs off the main thread and, for URLs that look like search, concern, pgc or subject pages,
     * sends a GET beacon marking the page as failed.
     */
    class UrlFailReporter extends AsyncTask<Void, Void, Boolean> {
        private Context context;
        private String url;

        public UrlFailReporter(String url, Context context) {
            this.url = url;
            this.context = context;
        }

        private String matchPageType(String url) {
            String type = null;
            if (WapStatHelper.this.searchPattern == null) {
                WapStatHelper.this.searchPattern = Pattern.compile("^(http|https):\\/\\/.+\\/search\\/.+");
            }
            if (WapStatHelper.this.searchPattern.matcher(url).matches()) {
                type = "search";
            } else {
                if (WapStatHelper.this.concernPattern == null) {
                    WapStatHelper.this.concernPattern = Pattern.compile("^(http|https):\\/\\/.+\\/concern\\/.+");
                }
                if (WapStatHelper.this.concernPattern.matcher(url).matches()) {
                    type = "follow";
                } else {
                    if (WapStatHelper.this.pgcPattern == null) {
                        WapStatHelper.this.pgcPattern = Pattern.compile("^(http|https):\\/\\/.+\\/pgc\\/.+");
                    }
                    if (WapStatHelper.this.pgcPattern.matcher(url).matches()) {
                        type = "media_profile";
                    } else {
                        if (WapStatHelper.this.subjectPattern == null) {
                            WapStatHelper.this.subjectPattern = Pattern.compile("^(http|https):\\/\\/.+\\/subject.+");
                        }
                        if (WapStatHelper.this.subjectPattern.matcher(url).matches()) {
                            type = "subject";
                        }
                    }
                }
            }
            return type;
        }

        @Override // android.os.AsyncTask
        public Boolean doInBackground(Void... v) {
            String pageType = matchPageType(this.url);
            // URLs that match no page type are dropped without a request.
            if (!TextUtils.isEmpty(pageType)) {
                UrlBuilder builder = new UrlBuilder("http://log.example/__utm.gif");
                builder.addParam("net_type", NetworkUtils.networkTypeName(NetworkUtils.getNetworkType(this.context)));
                builder.addParam("pathname", pageType);
                builder.addParam("page_status", "fail");
                builder.addParam("url", this.url);
                try {
                    // The request result is not used, and any exception is ignored. The task
                    // returns null in every case.
                    NetworkUtils.requestGet(-1, builder.build());
                } catch (Exception e) {
                }
                return null;
            }
            return null;
        }
    }
}
