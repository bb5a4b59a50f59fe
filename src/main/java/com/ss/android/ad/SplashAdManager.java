/*
 * Runs the splash ad feature: a saved ad config is rebuilt from shared preferences in init, and
 * fresh config is fetched by fetchAds and then swapped in on the main thread. Parsed JSON becomes
 * a SplashConfig holding splash ads, ad areas and stats with an app download list. fetchAds posts
 * the new config as message 10 to the main-looper handler, and handleMsg passes it to applyConfig,
 * which starts preloading, replaces the current config and notifies listeners. selectSplashAd
 * walks the ads through checkDisplayable, which counts a status per ad in historyMap; saveHistory
 * persists those counts, and takeLogs sends and clears them with the next fetch. init must run
 * first, because historyMap and preloadIds stay null until then and no history is recorded.
 */
package com.ss.android.ad;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Looper;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bytedance.common.display.DisplayUtils;
import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.prefs.SpEditorUtils;
import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.ss.android.ad.open.AdModel;
import com.ss.android.ad.open.AdVideoInfo;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.NameValuePair;
import com.ss.android.image.ImageCache;
import com.ss.android.image.model.ImageInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;

/**
 * Implements the handler callback so that messages posted to the main-looper handler reach
 * handleMsg, which keeps config replacement and the requesting flag on the main thread.
 */
public class SplashAdManager implements WeakHandler.IHandler {
    /**
     * Single shared manager, created and replaced only inside the synchronized getInstance.
     */
    private static SplashAdManager instance = null;
    /**
     * Serializes preference access between init, which reads the saved config strings, and
     * saveToPrefs, which writes them.
     */
    private static final Object LOCK = new Object();
    /**
     * Bound to the main looper, so results that fetchAds posts from another thread are handled on
     * the UI thread.
     */
    private final WeakHandler handler = new WeakHandler(Looper.getMainLooper(), this);
    /**
     * Always the application context, set in the constructor, so the singleton does not hold an
     * Activity.
     */
    Context context;
    /**
     * Weakly held observers; applyConfig calls onConfigChanged on each one still alive after every
     * successful fetch.
     */
    private final WeakContainer<ConfigListener> listeners = new WeakContainer<ConfigListener>();
    /**
     * Reusable buffer that getSplashHeight fills with the screen size on each call.
     */
    private final Point screenSize = new Point();
    // 上次拉取广告缓存的时间
    private long lastFetchTime = 0;
    // 上次请求开屏广告的时间
    private long lastRequestTime = 0;
    /**
     * Set true when fetchIfNeeded starts a fetch and cleared by handleMsg on message 10 or 11, so
     * only one fetch runs at a time.
     */
    private boolean requesting = false;
    // 是否已经进行过初始化的过程
    private boolean initialized = false;
    // 当前开屏广告配置
    private SplashConfig config = new SplashConfig();

    private final Map<String, String> paramMap = new HashMap<String, String>();
    /**
     * Ad ids that init loads from the "preload_ids" preference; saveHistory writes them back and
     * takeLogs clears them.
     */
    Set<Long> preloadIds;
    /**
     * Maps an ad id to its status counts; it stays null until init, so checkDisplayable records
     * nothing before that.
     */
    private HashMap<Long, DisplayHistory> historyMap;

    /**
     * Returns the first area entry whose area matches and, when type is non-empty, whose type also
     * matches; an empty type accepts any type. An empty area or no match gives null.
     */
    public AdAreaInfo findAd(String area, String type) {
        // A local copy, so applyConfig swapping the field mid-loop cannot change the list being
        // walked.
        SplashConfig config = this.config;
        if (config != null && !StringUtils.isEmpty(area)) {
            try {
                boolean hasType = !StringUtils.isEmpty(type);
                for (AdAreaInfo adInfo : config.areaList) {
                    if (!area.equals(adInfo.area)) {
                        continue;
                    }
                    if (!hasType || type.equals(adInfo.type)) {
                        return adInfo;
                    }
                }
            } catch (Exception e) {}
        }
        return null;
    }

    /**
     * True only when the video key is non-empty and that key is present in the on-disk image
     * cache, which holds videos as well.
     */
    private boolean hasCachedAd(AdVideoInfo videoInfo) {
        if (videoInfo != null && !StringUtils.isEmpty(videoInfo.key)) {
            return new ImageCache(context).isCached(videoInfo.key);
        }
        
        return false;
    }

    /**
     * Per-ad tally of how often each checkDisplayable status was produced, sent to the server as
     * "last_log_list".
     */
    private class DisplayHistory {
        final HashMap<Integer, Integer> statusCounts;

        private DisplayHistory() {
            statusCounts = new HashMap<Integer, Integer>();
        }

        /**
         * Produces one {"status", "count"} object per recorded status; the order follows the
         * HashMap and is not fixed.
         */
        public JSONArray toJson() {
            JSONArray array = new JSONArray();
            Iterator<Integer> iterator = statusCounts.keySet().iterator();
            try {
                while (iterator.hasNext()) {
                    int key = iterator.next();
                    JSONObject object = new JSONObject();
                    object.put("status", key);
                    object.put("count", statusCounts.get(key));
                    array.put(object);
                }
            } catch (Exception ignored) {
            }
            return array;
        }

        /**
         * Negative statuses are ignored and any other status is incremented; recording 0, 4 and 4
         * yields {0:1, 4:2}.
         */
        public void recordStatus(int status) {
            if (status < 0) {
                return;
            }
            int count = 0;
            if (statusCounts.containsKey(status)) {
                count = statusCounts.get(status);
            }
            count++;
            statusCounts.put(status, count);
        }

        /**
         * Restores counts saved by toJson; entries without a non-negative status are skipped, and
         * a repeated status overwrites the earlier count rather than adding to it.
         */
        public void loadJson(JSONArray array) {
            if (array != null) {
                for (int i = 0; i < array.length(); i++) {
                    JSONObject object = array.optJSONObject(i);
                    int status = object.optInt("status", -1);
                    if (status >= 0) {
                        int count = object.optInt("count");
                        statusCounts.put(status, count);
                    }
                }
            }
        }
    }

    /**
     * One parsed snapshot of the server response; fetchTime here receives the close-button delay
     * value, not a fetch timestamp, while each SplashAd keeps its own fetch time.
     */
    private class SplashConfig {
        public final List<SplashAd> splashAds;
        public final List<AdAreaInfo> areaList;
        public final SplashConfigStats stats;
        public long fetchTime;

        public SplashConfig() {
            splashAds = new ArrayList<SplashAd>();
            areaList = new ArrayList<AdAreaInfo>();
            stats = new SplashConfigStats();
            fetchTime = 0;
        }

        /**
         * Each non-null entry is parsed with the given fetch time and kept only if isValid passes;
         * an exception ends the loop but keeps the ads already added.
         */
        public void parseSplashAds(JSONArray array, long fetchTime) {
            if (array != null) {
                try {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (object == null) {
                            continue;
                        }
                        SplashAd ad = new SplashAd();
                        ad.parseJson(object, fetchTime);
                        if (ad.isValid()) {
                            splashAds.add(ad);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * parseAd returns null unless both area and type are set, so incomplete entries are
         * dropped silently.
         */
        public void parseAreas(JSONArray array) {
            if (array != null) {
                try {
                    int length = array.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject object = array.optJSONObject(i);
                        if (object == null) {
                            continue;
                        }
                        AdAreaInfo ad = parseAd(object);
                        if (ad != null) {
                            areaList.add(ad);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
        }

        /**
         * Interval fields arrive in seconds and are stored in milliseconds, so "interval": 3600
         * becomes 3,600,000.
         */
        public void parseStats(JSONObject object) {
            if (object != null) {
                try {
                    stats.intervalMs = object.optInt("interval") * 1000L;
                    stats.splashIntervalMs = object.optInt("splash_interval") * 1000L;
                    stats.leaveIntervalMs = object.optInt("leave_interval") * 1000L;
                    stats.showMode = object.optInt("show_mode");
                    JSONArray array = object.optJSONArray("app_list");
                    // An app is kept only when name, package and download_url are all non-empty;
                    // an exception ends the loop and keeps the apps and interval fields set so
                    // far.
                    if (array != null && array.length() > 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject jobj = array.optJSONObject(i);
                            String appName = jobj.optString("name");
                            String packageName = jobj.optString("package");
                            String url = jobj.optString("download_url");
                            if (!StringUtils.isEmpty(appName) && !StringUtils.isEmpty(packageName) && !StringUtils.isEmpty(url)) {
                                AppInfo info = new AppInfo();
                                info.appName = appName;
                                info.packageName = packageName;
                                info.downloadUrl = url;
                                info.ruleId = jobj.optInt("rule_id");
                                info.url = jobj.optString("url");
                                info.width = jobj.optInt("width");
                                info.height = jobj.optInt("height");
                                info.buttonTop = jobj.optInt("button_top");
                                info.buttonText = jobj.optString("button_text");
                                info.hintText = jobj.optString("hint_text");
                                stats.appList.add(info);
                            }
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Rebuilds a config from the three strings saved by saveConfig; each part is parsed on its
     * own, so a malformed string leaves only its own list empty. fetchTime sets the show window of
     * every ad, and closeProtect goes into the config's fetchTime field.
     */
    private SplashConfig parseConfig(String splashAds, String extraArea, String stats, long fetchTime, long closeProtect) {
        SplashConfig newConfig = new SplashConfig();
        if (!StringUtils.isEmpty(splashAds)) {
            try {
                JSONArray array = new JSONArray(splashAds);
                newConfig.parseSplashAds(array, fetchTime);
            } catch (Exception ignored) {
            }
        }
        if (!StringUtils.isEmpty(extraArea)) {
            try {
                JSONArray array = new JSONArray(extraArea);
                newConfig.parseAreas(array);
            } catch (Exception ignored) {
            }
        }
        if (!StringUtils.isEmpty(stats)) {
            try {
                JSONObject object = new JSONObject(stats);
                newConfig.parseStats(object);
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
        newConfig.fetchTime = closeProtect;
        return newConfig;
    }

    /**
     * Keeps only the application context, whatever context the caller passed in.
     */
    private SplashAdManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized SplashAdManager getInstance(Context context) {
        // Synchronized so that concurrent first calls create only one instance. The application
        // context is kept, not the caller's; one manager per application object (a new one, as
        // tests make, starts with a fresh manager; wrapped contexts do not count).
        Context app = context.getApplicationContext();
        if (instance == null || (app instanceof android.app.Application
                && instance.context instanceof android.app.Application && instance.context != app)) {
            // A replacement manager starts uninitialized with an empty config, so init must be
            // called again to load the saved state.
            instance = new SplashAdManager(context);
        }
        return instance;
    }

    /**
     * Makes sure the media for a video ad is on disk and sets videoInfo.localPath when it is. Type
     * 2 needs only the video, type 3 needs the video and the image, and every other type returns
     * false. A failed download is tried once more, unless handleError classifies the thrown error
     * as not retryable.
     */
    boolean prepareSplash(ImageCache checker, ImageCache imageCache, SplashAd splashAd) {
        if (splashAd == null || checker == null) {
            return false;
        }
        boolean ret = false;
        try {
            AdVideoInfo videoInfo = splashAd.videoInfo;
            if (videoInfo == null || videoInfo.urlList == null || videoInfo.urlList.size() <= 0) {
                return false;
            }
            // The ad's url field holds Base64 text; an empty or undecodable value becomes an empty
            // request URL.
            String destUrl = getDecoded(splashAd.url);
            String key = videoInfo.key;
            // Three storage locations for the key are taken from the checker cache and passed to
            // requestAd as download targets.
            String smallPath = checker.getImageDir(key);
            String previewPath = checker.getInternalImageDir(key);
            String largePath = checker.getImageName(key);
            // Types other than 2 enter this branch; only type 3 continues, and it also needs an
            // image cache.
            if (splashAd.splashType != 2) {
                if (splashAd.splashType != 3) {
                    return false;
                }
                if (imageCache == null) {
                    return false;
                }
                // A cached video reduces the type 3 result to whether the image is ready.
                if (checker.isCached(key)) {
                    videoInfo.localPath = checker.getCachedPath(key);
                    return prepareImage(imageCache, splashAd.imageInfo);
                }
                // canRetry stays true when requestAd simply returns false, so a plain failure is
                // retried once as well.
                boolean canRetry = true;
                try {
                    ret = AdManager.getInstance().requestAd(null, -1, destUrl, videoInfo.urlList,
                            smallPath, previewPath, largePath, null, null);
                } catch (Throwable ex) {
                    int statusCode = AdManager.getInstance().handleError(context, ex);
                    canRetry = AdManager.getInstance().isRetryable(statusCode);
                }
                if (!ret && canRetry) {
                    ret = AdManager.getInstance().requestAd(null, -1, destUrl, videoInfo.urlList,
                            smallPath, previewPath, largePath, null, null);
                }
                if (ret) {
                    videoInfo.localPath = checker.getCachedPath(key);
                }
                // prepareImage is evaluated first, so the image is still fetched when the video
                // download failed; the result is true only if both succeeded.
                return prepareImage(imageCache, splashAd.imageInfo) && ret;
            }
            // Type 2 path: a cached video is enough, and nothing else is downloaded.
            if (checker.isCached(key)) {
                videoInfo.localPath = checker.getCachedPath(key);
                return true;
            }
            boolean canRetry = true;
            try {
                ret = AdManager.getInstance().requestAd(null, -1, destUrl, videoInfo.urlList,
                        smallPath, previewPath, largePath, null, null);
            } catch (Throwable ex) {
                int statusCode = AdManager.getInstance().handleError(context, ex);
                canRetry = AdManager.getInstance().isRetryable(statusCode);
            }
            // The second attempt has no inner catch; if it throws, the outer catch returns ret,
            // which is false here.
            if (!ret && canRetry) {
                ret = AdManager.getInstance().requestAd(null, -1, destUrl, videoInfo.urlList,
                        smallPath, previewPath, largePath, null, null);
            }
            if (!ret) {
                return ret;
            }
            videoInfo.localPath = checker.getCachedPath(key);
            return ret;
        } catch (Throwable ex) {
            ex.printStackTrace();
        }
        return ret;
    }

    // 检查是否应该在当前页面展示，如应该展示返回true，否则返回false
    private synchronized boolean checkDisplayable(SplashAd ad, long now, long lastRequestTime, boolean check, long lastShowTime) {
        // status records which check rejected the ad, and 0 means it may be shown; the checks run
        // in order and the first failing one decides.
        int status = 0;
        boolean ret = true;
        // The show window comes from the fetch time plus display_after; an ad fetched at T with
        // display_after 60 gets status 1 at T+30000.
        if (ad.getShowStartMs() > now) {
            // 未到展示时间
            ret = false;
            status = 1;
        } else if (ad.getShowEndMs() < now) {
            // 已经过期
            ret = false;
            status = 2;
        } else if (!check && now - lastShowTime < ad.getLeaveIntervalMs()) {
            // 还未到离开app后再激活app的最小时间间隔
            ret = false;
            // This check applies only when check, the forceShow flag, is false, so forced shows
            // ignore the leave interval.
            status = 3;
        } else if (now - lastRequestTime < ad.getSplashIntervalMs()) {
            // 还未到开屏广告请求最小间隔
            ret = false;
            status = 4;
        } else if (ad.shouldHide(context)) {
            // shouldHide is true for an app install ad whose package is already installed.
            ret = false;
            status = 5;
        } else if (ad.splashType == 0 && !hasImageCached(ad.imageInfo)) {
            ret = false;
            status = 6;
        } else if (ad.height <= ad.width) {
            // A display_density that is not taller than wide, such as 720x720, is rejected; only
            // portrait sizes pass.
            ret = false;
            status = 7;
        } else if (ad.splashType == 2 && !hasCachedAd(ad.videoInfo)) {
            ret = false;
            status = 8;
        } else if (ad.splashType == 3 && hasCachedAd(ad.videoInfo) && !hasImageCached(ad.imageInfo)) {
            ret = false;
            // For type 3, statuses 9, 10 and 11 separate the three ways the video and image caches
            // can be incomplete; only both cached passes.
            status = 9;
        } else if (ad.splashType == 3 && !hasCachedAd(ad.videoInfo) && hasImageCached(ad.imageInfo)) {
            ret = false;
            status = 10;
        } else if (ad.splashType == 3 && !hasCachedAd(ad.videoInfo) && !hasImageCached(ad.imageInfo)) {
            ret = false;
            status = 11;
        }

        // Every evaluated ad gets one count per call, including accepted ones under status 0;
        // counts build up until takeLogs clears them.
        if (historyMap != null) {
            if (!historyMap.containsKey(ad.adId)) {
                DisplayHistory history = new DisplayHistory();
                historyMap.put(ad.adId, history);
            }
            DisplayHistory history = historyMap.get(ad.adId);
            if (history != null) {
                history.recordStatus(status);
            }
        }
        return ret;
    }

    /**
     * Returns true at once when the image is cached; otherwise it downloads it with the same
     * single-retry rule as prepareSplash. A null info returns false, and any error, including a
     * null cache, ends in the catch with false.
     */
    boolean prepareImage(ImageCache imageCache, ImageInfo imageInfo) {
        if (imageInfo == null) return false;
        boolean ret = false;
        try {
            String key = imageInfo.mKey;
            String smallPath = imageCache.getImageDir(key);
            String previewPath = imageCache.getInternalImageDir(key);
            String largePath = imageCache.getImageName(key);
            if (imageCache.isCached(key)) {
                return true;
            }
            boolean canRetry = true;
            try {
                ret = AdManager.getInstance().requestAd(null, -1, imageInfo.mUri, imageInfo.mUrlList, smallPath, previewPath, largePath, null, null);
            } catch (Throwable e) {
                int code = AdManager.getInstance().handleError(context, e);
                canRetry = AdManager.getInstance().isRetryable(code);
            }
            if (!ret && canRetry) {
                ret = AdManager.getInstance().requestAd(null, -1, imageInfo.mUri, imageInfo.mUrlList, smallPath, previewPath, largePath, null, null);
            }
        } catch (Throwable ignored) {
        }
        return ret;
    }

    /**
     * Builds an area entry from JSON; interval is stored unconverted, in seconds. Null unless both
     * area and type are non-empty.
     */
    private static AdAreaInfo parseAd(JSONObject object) {
        try {
            AdAreaInfo info = new AdAreaInfo();
            info.area = object.optString("area");
            info.type = object.optString("type");
            info.intervalSeconds = object.optLong("interval");
            info.title = object.optString("title");
            info.wapAppUrl = object.optString("wap_app_url");
            if (!TextUtils.isEmpty(info.area) && !TextUtils.isEmpty(info.type)) {
                return info;
            }
        } catch (Exception ignored) {
        }
        return null;
    }

    /**
     * Area entry filled by parseAd and returned by findAd.
     */
    public static class AdAreaInfo {
        public String type;
        public String area;
        public long intervalSeconds;
        public String title;
        public String wapAppUrl;
    }

    /**
     * One promoted app from the stats "app_list"; selectAppDownload picks among the entries whose
     * package is not installed.
     */
    public static class AppInfo {
        public String packageName;
        public String downloadUrl;
        public String appName;
        public int ruleId;
        public String url;
        public int width;
        public int height;
        public int buttonTop;
        public String buttonText;
        public String hintText;
    }

    /**
     * Fetch and show limits in milliseconds; in shouldFetch, showMode 0 allows both paths, 1 only
     * forced shows and 2 only normal shows.
     */
    public static class SplashConfigStats {
        public long intervalMs;
        public long splashIntervalMs;
        public long leaveIntervalMs;
        public ArrayList<AppInfo> appList;
        public int showMode;

        public SplashConfigStats() {
            showMode = 0;
            appList = new ArrayList<AppInfo>();
        }
    }

    /**
     * A splash creative with its timing rules; the time fields are in seconds, except fetchTime,
     * which is the epoch milliseconds when the config was fetched.
     */
    public static class SplashAd extends AdModel {
        long fetchTime;
        long leaveInterval;
        long splashInterval;
        long afterDelay;
        long expireSeconds;

        public ImageInfo imageInfo;
        public int skipBtn;
        public int clickBtn;
        public long displayTime;
        public long displayTimeMs;
        public long maxDisplayTimeMs;

        /**
         * These stay -1 unless display_density parses, and isValid requires both to be positive.
         */
        public int width = -1;
        public int height = -1;
        /**
         * Bit mask of networks allowed for predownload, read by isNetworkAllowed; parseJson
         * replaces this 0 with 1 when the key is missing.
         */
        public int predownload = 0;
        public int repeat = 0;
        public int bannerMode = 0;
        public int splashId;
        public final List<SplashAd> intervalCreatives;

        public String url;
        public int splashType;
        public AdVideoInfo videoInfo;

        public SplashAd() {
            clickBtn = 0;
            skipBtn = 1;
            intervalCreatives = new ArrayList<SplashAd>();
            splashType = 0;
        }

        /**
         * Enforces a floor of 60 seconds between splash requests.
         */
        public long clampSplashInterval(long value) {
            return value < 60 ? 60 : value;
        }

        /**
         * Enforces a floor of 30 seconds after leaving the app.
         */
        public long clampLeaveInterval(long value) {
            return value < 30 ? 30 : value;
        }

        /**
         * Fills the ad from JSON on top of the base model fields; missing intervals default to 600
         * seconds to leave and 14400 seconds between splashes, before the floors apply.
         */
        public void parseJson(JSONObject object, long fetchTime) {
            super.parseJson(object);
            this.fetchTime = fetchTime;
            imageInfo = ImageInfo.fromJson(object.optJSONObject("image_info"), false);

            displayTime = object.optLong("display_time");
            displayTimeMs = object.optLong("display_time_ms");
            maxDisplayTimeMs = object.optLong("max_display_time_ms");
            predownload = object.optInt("predownload", 1);
            repeat = object.optInt("repeat");
            bannerMode = object.optInt("banner_mode");

            // Uses the JSON action and title only when the base parser left them empty.
            if (StringUtils.isEmpty(action)) {
                action = object.optString("action");
            }
            if (StringUtils.isEmpty(title)) {
                title = object.optString("title");
            }

            leaveInterval = clampLeaveInterval(object.optLong("leave_interval", 10 * 60));
            splashInterval = clampSplashInterval(object.optLong("splash_interval", 4 * 60 * 60));
            afterDelay = object.optLong("display_after", 0);
            expireSeconds = object.optLong("expire_seconds");
            String sizeStr = object.optString("display_density");
            clickBtn = object.optInt("click_btn", 0);
            skipBtn = object.optInt("skip_btn", 1);
            splashId = object.optInt("splash_id");

            // Interval creatives are parsed recursively with the same fetch time, and only valid
            // ones are kept for selectSplashAd to try before this ad.
            JSONArray intervalCreatives = object.optJSONArray("interval_creative");
            if (intervalCreatives != null && intervalCreatives.length() > 0) {
                for (int i = 0, length = intervalCreatives.length(); i < length; i++) {
                    JSONObject intervalCreative = intervalCreatives.optJSONObject(i);
                    if (intervalCreative != null) {
                        SplashAd creative = new SplashAd();
                        creative.parseJson(intervalCreative, fetchTime);
                        if (creative.isValid()) {
                            this.intervalCreatives.add(creative);
                        }
                    }
                }
            }

            // "720x1280" gives width 720 and height 1280. Without an "x", or with nothing after
            // it, the size stays -1, url and type are not read, and the ad is invalid. A
            // non-numeric part throws out of parseJson and ends the caller's parse loop.
            int index = sizeStr.indexOf("x");
            if (index >= 0 && index + 1 < sizeStr.length()) {
                width = Integer.parseInt(sizeStr.substring(0, index));
                height = Integer.parseInt(sizeStr.substring(index + 1));
                url = object.optString("url");
                splashType = object.optInt("splash_type");
                // Any non-zero type expects "video_info"; if it is missing, the stack trace is
                // printed and videoInfo stays as constructed.
                if (splashType != 0) {
                    videoInfo = new AdVideoInfo();
                    try {
                        videoInfo.parseJson(object.getJSONObject("video_info"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }

        @Override
        public boolean isValid() {
            // The ad needs the base checks, an image and a positive parsed size; video fields are
            // not checked here.
            return super.isValid() && imageInfo != null && width > 0 && height > 0;
        }

        /**
         * Maps the network type to a bit and tests it against predownload. The default of 1 allows
         * only Wi-Fi, and 17 (0x01 | 0x10) allows Wi-Fi and the generic mobile type. Unlisted
         * types map to 0 and are never allowed.
         */
        public boolean isNetworkAllowed(NetworkUtils.NetworkType type) {
            int status = 0;
            switch (type) {
                case WIFI:
                    status = 0x01;
                    break;
                case MOBILE_2G:
                    status = 0x08;
                    break;
                case MOBILE_3G:
                    status = 0x04;
                    break;
                case MOBILE:
                    status = 0x10;
                    break;
                default:
                    status = 0;
                    break;
            }
            return (status & predownload) > 0;
        }

        /**
         * Prefers display_time_ms and falls back to display_time in seconds, then clamps the
         * result to 1 to 40 seconds. display_time 5 gives 5000, display_time_ms 60000 gives 40000,
         * and both missing gives 1000.
         */
        public long getDisplayTimeMs() {
            long value = displayTimeMs;
            if (value <= 0) {
                value = displayTime * 1000L;
            }
            if (value < 1000L) {
                value = 1000L;
            } else if (value > 40 * 1000L) {
                value = 40 * 1000L;
            }
            return value;
        }

        /**
         * Same fallback but unclamped, so it is 0 when neither value is set.
         */
        public long getMaxDisplayTimeMs() {
            long value = maxDisplayTimeMs;
            if (value <= 0) {
                value = displayTime * 1000L;
            }
            return value;
        }

        /**
         * Fetched at T with display_after 60, the ad may show from T+60000.
         */
        public long getShowStartMs() {
            return this.fetchTime + afterDelay * 1000L;
        }

        /**
         * With expire_seconds missing, the end equals the start, so the ad counts as expired as
         * soon as time passes its start.
         */
        public long getShowEndMs() {
            return this.fetchTime + afterDelay * 1000L + expireSeconds * 1000L;
        }

        public long getLeaveIntervalMs() {
            return leaveInterval * 1000L;
        }

        public long getSplashIntervalMs() {
            return splashInterval * 1000L;
        }

        /**
         * Banner mode is only the value 1; showImageSplash uses it to decide whether the top image
         * is shown.
         */
        public boolean isBannerMode() {
            return bannerMode == 1;
        }

        /**
         * An ad that offers an app already installed here is not shown.
         */
        public boolean shouldHide(Context context) {
            return actionType == 1 && !StringUtils.isEmpty(packageName) && IntentUtils.isAppInstalled(context, packageName);
        }
    }

    /**
     * Points localPath at the cached file for video types 2 and 3; uncached or other types are
     * left unchanged.
     */
    void applyCache(int adType, AdVideoInfo videoInfo, ImageCache checker) {
        if (videoInfo == null || checker == null) {
            return;
        }
        if (adType == 2 || adType == 3) {
            if (checker.isCached(videoInfo.key)) {
                videoInfo.localPath = checker.getCachedPath(videoInfo.key);
            }
        }
    }

    /**
     * Starts a PreloadTask thread with the new ads and app list and returns without waiting. It
     * does nothing without a network connection or usable storage, and start-up errors are
     * ignored.
     */
    private void preloadImagesSync(SplashConfig newConfig) {
        if (newConfig == null) {
            return;
        }
        if (!NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        try {
            ImageCache imageCache = new ImageCache(context);
            ImageCache checker = new ImageCache(context);
            if (!imageCache.isStorageAvailable()) {
                return;
            }
            List<SplashAd> splashAds = newConfig.splashAds;
            ArrayList<AppInfo> appList = newConfig.stats.appList;
            PreloadTask preloadTask = new PreloadTask(SplashAdManager.this, splashAds, checker, imageCache, appList);
            preloadTask.start();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Thread base whose run swallows any Throwable from execute, so a failing subclass never
     * crashes the process.
     */
    static class CallbackThread extends Thread {
        @Override
        public final void run() {
            try {
                execute();
            } catch (Throwable ignored) {
            }
        }

        public void execute() {
        }
    }

    // 供加载线程调用的入口
    static void applyCache(SplashAdManager manager, int adType, AdVideoInfo videoInfo, ImageCache checker) {
        manager.applyCache(adType, videoInfo, checker);
    }

    /**
     * Static bridge into the private fetchAds for callers that hold only a manager reference.
     */
    static void fetchAds(SplashAdManager manager, int bannerHeight, boolean isLand) {
        manager.fetchAds(bannerHeight, isLand);
    }

    static boolean prepareSplash(SplashAdManager manager, ImageCache checker, ImageCache imageCache, SplashAd splashAd) {
        return manager.prepareSplash(checker, imageCache, splashAd);
    }

    static boolean prepareImage(SplashAdManager manager, ImageCache imageCache, ImageInfo imageInfo) {
        return manager.prepareImage(imageCache, imageInfo);
    }

    /**
     * Has selection side effects: it records history and saves it. Type 0 needs the image, type 2
     * the video and type 3 both; any other type, or no ad, gives false.
     */
    public boolean hasCachedSplash(boolean forceShow) {
        boolean ret = false;
        SplashAd splashAd = selectSplashAd(forceShow, AdManager.getInstance().getLastShowTime());
        if (splashAd != null) {
            if (splashAd.splashType == 0) {
                ret = hasImageCached(splashAd.imageInfo);
            } else if (splashAd.splashType == 3) {
                if (hasImageCached(splashAd.imageInfo) && hasCachedAd(splashAd.videoInfo)) {
                    ret = true;
                }
            } else if (splashAd.splashType == 2) {
                ret = hasCachedAd(splashAd.videoInfo);
            }
        }
        return ret;
    }

    /**
     * False for a null info or an empty key, without touching the cache.
     */
    private boolean hasImageCached(ImageInfo imageInfo) {
        if (imageInfo != null && !StringUtils.isEmpty(imageInfo.mKey)) {
            return isImageCached(imageInfo.mKey);
        }
        return false;
    }

    /**
     * Creates a new cache helper on each call; an empty key is false.
     */
    private boolean isImageCached(String key) {
        return StringUtils.isEmpty(key) ? false : new ImageCache(context).isCached(key);
    }

    /**
     * Scales a reference height of 200 by the screen height over a bucket height chosen by
     * density. At density 2.0 the bucket is 1260, and a 1920 px portrait screen with a 48 px
     * status bar gives 200 × 1872 / 1260 = 297.
     */
    public int getSplashHeight(boolean isLand) {
        DisplayUtils.getScreenSize(context, screenSize);
        float density = context.getResources().getDisplayMetrics().density;
        int deviceHeight;
        if (density <= 1.1) {
            deviceHeight = 640;
        } else if (density <= 1.6) {
            deviceHeight = 960;
        } else {
            deviceHeight = 1260;
        }
        int realHeight = screenSize.y;
        if (!isLand) {
            // In portrait the status bar height is subtracted, because it covers part of the
            // screen.
            realHeight -= ToastUtils.getStatusBarHeight(context);
        }
        return 200 * realHeight / deviceHeight;
    }

    /**
     * Starts a fetch only when more than an hour has passed since the last applied config, more
     * than two minutes since the last attempt, and a network is available. lastRequestTime is set
     * before the task starts, so a failed fetch still blocks retries for two minutes.
     */
    public void fetchIfNeeded() {
        if (requesting) {
            return;
        }
        long now = System.currentTimeMillis();
        if (now - this.lastFetchTime > 3600 * 1000L && now - this.lastRequestTime > 120 * 1000L && NetworkUtils.isNetworkAvailable(context)) {
            requesting = true;
            this.lastRequestTime = now;
            // The banner height and the orientation resource are handed to the PriorityTask along
            // with this manager.
            int height = getDefaultHeight();
            boolean isLand = context.getResources().getBoolean(R.bool.ss_splash_image_landscape);
            PriorityTask task = new PriorityTask(SplashAdManager.this, "AppAd-Thread",
                    IRequest.Priority.LOW, height, isLand);
            task.start();
        }
    }

    /**
     * Decodes Base64 into UTF-8 text; empty input or a decoding failure gives "".
     */
    private String getDecoded(String key) {
        if (StringUtils.isEmpty(key)) {
            return "";
        }
        String destUrl = "";
        try {
            byte[] decodedBytes = Base64.decode(key, Base64.DEFAULT);
            destUrl = new String(decodedBytes, "utf-8");
        } catch (Throwable ignored) {
        }
        return destUrl;
    }

    /**
     * Passes forceShow as true, so the leave-interval check in checkDisplayable is skipped.
     */
    public SplashAd getSplashAd() {
        return selectSplashAd(true, AdManager.getInstance().getLastShowTime());
    }

    /**
     * Downloaded files are keyed by the MD5 hex of their URL, so the same hash is used to find
     * one.
     */
    private boolean isUrlCached(String url) {
        return isImageCached(DigestUtils.md5Hex(url));
    }

    /**
     * Builds a query describing the device, POSTs it with the pending logs, and on an API success
     * parses and saves the response, then posts message 10 with the new config. Otherwise it posts
     * message 11 with an error code, and handleMsg clears the requesting flag either way.
     */
    private void fetchAds(int splashNormalHeight, boolean isLand) {
        int errorCode;
        try {
            StringBuilder urlBuilder = new StringBuilder("https://api.example/service/14/app_ad/");
            urlBuilder.append("?_unused=0");
            // Carrier fields are optional; any failure reading them leaves them out of the query.
            try {
                TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String carrier = tm.getNetworkOperatorName();
                if (!StringUtils.isEmpty(carrier)) {
                    urlBuilder.append("&carrier=").append(Uri.encode(carrier));
                }
                String mnc = tm.getNetworkOperator();
                if (!StringUtils.isEmpty(mnc)) {
                    urlBuilder.append("&mcc_mnc=").append(Uri.encode(mnc));
                }
            } catch (Exception e) {
            }

            // ad_area is the usable size with the status bar removed, while display_density sends
            // the full screen size.
            try {
                DisplayMetrics dm = context.getResources().getDisplayMetrics();
                urlBuilder.append("&ad_area=").append(dm.widthPixels);
                int height = dm.heightPixels - ToastUtils.getStatusBarHeight(context);
                urlBuilder.append("x").append(height);

                if (splashNormalHeight > 0) {
                    urlBuilder.append("&bh=").append(splashNormalHeight);
                }

                urlBuilder.append("&display_density=").append(dm.widthPixels);
                urlBuilder.append("x").append(dm.heightPixels);
                urlBuilder.append("&display_dpi=").append(dm.densityDpi);
                urlBuilder.append("&density=").append(dm.density);
            } catch (Exception e) {
                Logger.d("AdManager", "can not get display metrics: " + e);
            }

            String network = NetworkUtils.getNetworkTypeName(context);
            if (!StringUtils.isEmpty(network)) {
                urlBuilder.append("&access=").append(network);
            }
            // takeLogs removes the stored logs and ids when it builds the parameters, before the
            // response is known.
            String response = NetworkUtils.requestPost(-1, urlBuilder.toString(), takeLogs());
            if (!StringUtils.isEmpty(response)) {
                // This timestamp becomes every ad's fetchTime, which anchors its show window.
                long now = System.currentTimeMillis();
                JSONObject json = new JSONObject(response);
                if (JsonHelper.isApiSuccess(json)) {
                    JSONObject dataJson = json.getJSONObject("data");
                    JSONArray splashAd = dataJson.optJSONArray("splash");
                    JSONArray extraAd = dataJson.optJSONArray("ad_area");
                    JSONObject bindApp = dataJson.optJSONObject("app_bind");
                    JSONArray launcherAds = dataJson.optJSONArray("launcher_ads");

                    SplashConfig newConfig = new SplashConfig();

                    long closeDelay = dataJson.optLong("show_adsage_close_button_delay");
                    // The close delay is kept in the config's fetchTime field and is saved as
                    // "adsage_close_protect".
                    newConfig.fetchTime = closeDelay;
                    newConfig.parseSplashAds(splashAd, now);
                    newConfig.parseAreas(extraAd);
                    newConfig.parseStats(bindApp);

                    // The raw JSON is persisted so that init can rebuild the same config after a
                    // restart.
                    saveConfig(splashAd, extraAd, bindApp, launcherAds, now, closeDelay);

                    // The config is applied on the main thread in handleMsg, not on the fetching
                    // thread.
                    Message msg = handler.obtainMessage(10);
                    msg.obj = newConfig;
                    handler.sendMessage(msg);

                    handler.sendEmptyMessage(103);
                    handler.sendEmptyMessage(104);
                    return;
                }
            }
            // 18 is the code used when the response is empty or the API reports no success.
            errorCode = 18;
        } catch (Throwable e) {
            // handleError turns the thrown error into the code that is sent with message 11.
            errorCode = AdManager.getInstance().handleError(context, e);
            Logger.e("AdManager", "get ad error:" + e);
        }
        Message msg = handler.obtainMessage(11);
        msg.arg1 = errorCode;
        handler.sendMessage(msg);
    }

    /**
     * Runs on the main thread from handleMsg. It records the fetch time in this manager and in
     * AdManager, starts preloading for the new config, and only then replaces the current one; a
     * null config keeps the old one. Listeners are notified in every case.
     */
    private void applyConfig(SplashConfig newConfig) {
        lastFetchTime = System.currentTimeMillis();
        AdManager.getInstance().setLastFetchTime(lastFetchTime);
        preloadImagesSync(newConfig);
        if (newConfig != null) {
            this.config = newConfig;
        }
        Iterator<ConfigListener> it = this.listeners.iterator();
        while (it.hasNext()) {
            ConfigListener listener = it.next();
            if (listener != null) {
                listener.onConfigChanged();
            }
        }
    }

    /**
     * Empty strings leave the stored values untouched, except the launcher ads key, which is
     * always written and is cleared by an empty value; the writes are applied asynchronously.
     */
    private void saveToPrefs(String splash, String area, String bind, String launcherAds, long fetchTime, long fetchTime2) {
        synchronized (LOCK) {
            try {
                SharedPreferences.Editor editor = this.context.getSharedPreferences("ss_splash_ad", Context.MODE_PRIVATE).edit();
                if (!TextUtils.isEmpty(splash)) {
                    editor.putString("splash_str", splash);
                }
                if (!TextUtils.isEmpty(area)) {
                    editor.putString("ad_area_str", area);
                }
                if (!TextUtils.isEmpty(bind)) {
                    editor.putString("bind_app_str", bind);
                }
                if (!TextUtils.isEmpty(launcherAds)) {
                    editor.putString("launcher_ads_str", launcherAds);
                } else {
                    editor.putString("launcher_ads_str", "");
                }
                editor.putLong("fetch_time", fetchTime);
                editor.putLong("adsage_close_protect", fetchTime2);
                SpEditorUtils.apply(editor);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Turns JSON parts into strings, with null becoming "", so that saveToPrefs keeps the earlier
     * stored value for that part.
     */
    private void saveConfig(JSONArray splash, JSONArray area, JSONObject bind, JSONArray launcherAds, long fetchTime, long fetchTime2) {
        try {
            String splashString;
            String areaString;
            String bindString = "";
            if (splash != null) {
                splashString = splash.toString();
            } else {
                splashString = "";
            }
            if (area != null) {
                areaString = area.toString();
            } else {
                areaString = "";
            }
            if (bind != null) {
                bindString = bind.toString();
            }
            String launcherAdString = "";
            if (launcherAds != null) {
                launcherAdString = launcherAds.toString();
            }
            saveToPrefs(splashString, areaString, bindString, launcherAdString, fetchTime, fetchTime2);
        } catch (Exception e) {
        }
    }

    /**
     * Loads the cached splash image into splashImage and reports whether it was shown. A GIF file
     * becomes an animated drawable; any other file, or a GIF that fails to load, is decoded as a
     * bitmap bounded to 640x960. isGif, when given, receives whether the file was a GIF.
     */
    @SuppressLint("UseSparseArrays")
    public boolean showImageSplash(Context context, SplashAd splashAd, ImageView splashTopImage, ImageView splashImage, AnimationListener gifAnimationListener, Boolean[] isGif) {
        if (context == null || splashAd == null || splashImage == null) {
            return false;
        }
        boolean show = true;
        try {
            Resources r = context.getResources();
            boolean fixHeight = r.getBoolean(R.bool.ss_splash_image_fix_height);
            boolean isLand = r.getBoolean(R.bool.ss_splash_image_landscape);
            boolean displaySplashTop = false;
            if (splashTopImage != null && splashAd.isBannerMode()) {
                displaySplashTop = true;
            }
            // With fixed height the top banner is sized by getSplashHeight and stretched to fit.
            if (displaySplashTop && fixHeight) {
                ViewGroup.LayoutParams lp = splashTopImage.getLayoutParams();
                lp.height = getSplashHeight(isLand);
                splashTopImage.setScaleType(ImageView.ScaleType.FIT_XY);
                splashTopImage.setLayoutParams(lp);
            }

            String key = null;
            if (splashAd.imageInfo != null) {
                key = splashAd.imageInfo.mKey;
            }
            if (StringUtils.isEmpty(key)) {
                return false;
            }
            ImageCache imageCache = new ImageCache(context);
            if (!imageCache.isStorageAvailable()) {
                return false;
            }
            // The external image path is tried first, then the internal copy.
            String path = imageCache.getImagePath(key);
            if (!new File(path).isFile()) {
                path = imageCache.getInternalImagePath(key);
            }

            boolean gif = isGifFile(path);
            if (isGif != null) {
                isGif[0] = gif;
            }
            boolean gifSet = false;
            if (gif) {
                try {
                    GifDrawable gifDrawable = new GifDrawable(path);
                    gifDrawable.addAnimationListener(gifAnimationListener);
                    splashImage.setImageDrawable(gifDrawable);
                    // repeat 0 sets the loop count to 0, and any other value keeps the drawable's
                    // own setting.
                    if (splashAd.repeat == 0) {
                        gifDrawable.setLoopCount(0);
                    }
                    gifSet = true;
                } catch (Throwable ignored) {
                }
            }

            if (!gifSet) {
                Bitmap bitmap = null;
                try {
                    bitmap = imageCache.loadLocalBitmap(key, 640, 960);
                    if (bitmap == null) {
                        Logger.e("SplashActivity", "splash ad not ready");
                    }
                } catch (Throwable ex) {
                    Logger.e("SplashActivity", "load splash bitmap exception: " + ex);
                }
                if (bitmap == null) {
                    return false;
                }
                splashImage.setImageBitmap(bitmap);
            }
            // The show time recorded here feeds the leave-interval check and shouldFetch.
            AdManager.getInstance().setLastShowTime(System.currentTimeMillis());
            // The show event is logged here only for image-only ads of type 0.
            if (splashAd.splashType == 0) {
                AdModel.log(context, "splash_ad", splashAd, 3);
            }

            if (splashTopImage != null) {
                // A banner ad shows the top image, or keeps its space hidden when the height is
                // fixed; without banner mode the top image is removed from the layout.
                splashTopImage.setVisibility(displaySplashTop ? (fixHeight ? View.INVISIBLE : View.VISIBLE) : View.GONE);
            }
            splashImage.setVisibility(View.VISIBLE);
        } catch (Exception ex) {
            Logger.d("AdManager", "tryShowImageSplash exception: " + ex);
            return false;
        }

        return show;
    }

    /**
     * Notified after each fetched config is applied.
     */
    public interface ConfigListener {
        void onConfigChanged();
    }

    @Override
    public void handleMsg(Message msg) {
        switch (msg.what) {
            case 10:
                requesting = false;
                if (msg.obj instanceof SplashConfig) {
                    applyConfig((SplashConfig) msg.obj);
                }
                break;
            case 11:
                requesting = false;
                break;
            default:
                break;
        }
    }

    /**
     * Decides whether to fetch again, using times from AdManager and the limits in the current
     * stats. Wi-Fi is required and all three intervals must have passed; forced shows also need
     * showMode 0 or 1, and normal shows need 0 or 2. With "interval" 3600 and a fetch 30 minutes
     * ago, the result is false.
     */
    public boolean shouldFetch(boolean forceShow) {
        long now = System.currentTimeMillis();

        long lastRequestTime = AdManager.getInstance().getLastRequestTime();
        long lastShowTime = AdManager.getInstance().getLastShowTime();
        long lastFetchTime = AdManager.getInstance().getLastFetchTime();
        SplashConfig appAd = SplashAdManager.getInstance(context).config;
        long leaveInterval = config.stats.leaveIntervalMs;
        long intervalMs = appAd.stats.intervalMs;
        long splashInterval = appAd.stats.splashIntervalMs;
        int showMode = appAd.stats.showMode;

        boolean isWifi = NetworkUtils.isWifiConnected(context);
        boolean intervalSatisfied = now - lastFetchTime > intervalMs;
        boolean splashSatisfied = now - lastRequestTime > splashInterval;
        boolean leaveIntervalSatisfied = now - lastShowTime > leaveInterval;

        if (forceShow) {
            return (showMode == 0 || showMode == 1) &&
                    isWifi && intervalSatisfied && splashSatisfied && leaveIntervalSatisfied;
        } else {
            return (showMode == 0 || showMode == 2) &&
                    isWifi && intervalSatisfied && splashSatisfied && leaveIntervalSatisfied;
        }
    }

    /**
     * Zeroing the field lets the next fetchIfNeeded pass its one-hour check.
     */
    public void resetFetchTime() {
        this.lastFetchTime = 0;
    }

    /**
     * True when an app is selected and a file for its url is already cached.
     */
    public boolean hasDownloadAd() {
        AppInfo app = selectAppDownload();
        return app != null && isUrlCached(app.url);
    }

    /**
     * Rotates through the apps whose package is not installed, choosing the one after the last
     * selected package and wrapping at the end. With [A, B, C] and last B it returns C; with last
     * C the index becomes 3 and wraps to A. An unknown or empty last package gives index 0, the
     * first app, and null means none are left.
     */
    public AppInfo selectAppDownload() {
        String lastPackageName = AdManager.getInstance().getLastSelectedPackage();

        ArrayList<AppInfo> appList = config.stats.appList;

        // 先把已安装的剔除
        ArrayList<AppInfo> games = new ArrayList<AppInfo>();
        for (AppInfo info : appList) {
            if (!IntentUtils.isAppInstalled(context, info.packageName)) {
                games.add(info);
            }
        }

        int len = games.size();
        if (len > 0) {
            int index = -1;
            AppInfo pkg;
            int offset;
            for (offset = 0; offset < len; offset++) {
                pkg = games.get(offset);
                if (StringUtils.isEmpty(lastPackageName) || StringUtils.isEmpty(pkg.packageName) || !lastPackageName.equals(pkg.packageName)) {
                    continue;
                }
                index = offset;
                break;
            }

            index++;
            if (index < 0 || index >= len) {
                index = 0;
            }
            return games.get(index);
        }
        return null;
    }

    /**
     * Uses the computed banner height when the height is fixed. Otherwise it uses the default
     * drawable's height, falling back to a density table: up to 1.1 gives 100, up to 1.6 gives
     * 160, between 2.1 and 5.0 gives 100 × density (300 at 3.0), and anything else gives 200.
     */
    public int getDefaultHeight() {
        boolean isFixed = context.getResources().getBoolean(R.bool.ss_splash_image_fix_height);
        boolean isLand = context.getResources().getBoolean(R.bool.ss_splash_image_landscape);
        int height;
        if (isFixed) {
            height = getSplashHeight(isLand);
        } else {
            Drawable drawable = context.getResources().getDrawable(R.drawable.__ss__splash_default);
            height = -1;
            if (drawable != null) {
                height = drawable.getIntrinsicHeight();
            }
            if (height <= 0) {
                float density = context.getResources().getDisplayMetrics().density;
                if (density <= 1.1) {
                    height = 100;
                } else if (density <= 1.6) {
                    height = 160;
                } else if (density > 2.1 && density < 5.0) {
                    height = (int) (100 * density);
                } else {
                    height = 200;
                }
            }
        }
        return height;
    }

    /**
     * Runs once per manager. Under LOCK it reads the saved config strings, the display history and
     * the preload ids, then rebuilds the config and starts preloading. It also creates historyMap
     * and preloadIds, which checkDisplayable and saveHistory rely on.
     */
    public void init() {
        if (!this.initialized) {
            this.initialized = true;

            String splashAdStr = "";
            String extraAdStr = "";
            String bindAdStr = "";
            long fetchTime = 0;
            long fetchTime2 = 0;

            synchronized (LOCK) {
                SharedPreferences sharedPreferences = this.context.getSharedPreferences("ss_splash_ad", Context.MODE_PRIVATE);
                splashAdStr = sharedPreferences.getString("splash_str", "");
                extraAdStr = sharedPreferences.getString("ad_area_str", "");
                bindAdStr = sharedPreferences.getString("bind_app_str", "");
                fetchTime = sharedPreferences.getLong("fetch_time", 0);
                fetchTime2 = sharedPreferences.getLong("adsage_close_protect", 0);

                preloadIds = new HashSet<Long>();
                historyMap = new HashMap<Long, DisplayHistory>();
                try {
                    String logListJson = sharedPreferences.getString("last_logs", "");
                    if (!StringUtils.isEmpty(logListJson)) {
                        JSONArray array = new JSONArray(logListJson);
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.optJSONObject(i);
                            // Entries lacking an id or a history are skipped; a malformed JSON
                            // string stops loading at that point without failing init.
                            if (object != null && object.has("id") && object.has("history")) {
                                long id = object.optLong("id");
                                JSONArray historyArray = object.optJSONArray("history");
                                DisplayHistory history = new DisplayHistory();
                                history.loadJson(historyArray);
                                historyMap.put(id, history);
                            }
                        }
                    }

                    String preloadJson = sharedPreferences.getString("preload_ids", "");
                    if (!StringUtils.isEmpty(preloadJson)) {
                        JSONArray array = new JSONArray(preloadJson);
                        for (int i = 0; i < array.length(); i++) {
                            long preloadId = array.optLong(i);
                            preloadIds.add(preloadId);
                        }
                    }
                } catch (Exception ignored) {
                }
            }
            try {
                // parseConfig never returns null, so the loaded config always replaces the empty
                // initial one.
                SplashConfig parsed = parseConfig(splashAdStr, extraAdStr, bindAdStr, fetchTime, fetchTime2);
                if (parsed != null) {
                    config = parsed;
                }
                preloadImagesSync(parsed);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Shares the instance monitor with checkDisplayable and takeLogs. It writes history as
     * [{"id":…, "history":[{"status":…, "count":…}]}] and the ids as a plain JSON array.
     */
    final synchronized void saveHistory() {
        SharedPreferences preferences = context.getSharedPreferences("ss_splash_ad", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        try {
            if (historyMap != null) {
                JSONArray array = new JSONArray();
                for (long id : historyMap.keySet()) {
                    DisplayHistory history = historyMap.get(id);
                    if (history != null) {
                        JSONObject object = new JSONObject();
                        object.put("id", id);
                        object.put("history", history.toJson());
                        array.put(object);
                    }
                }
                editor.putString("last_logs", array.toString());
            }
            if (preloadIds != null) {
                JSONArray array = new JSONArray();
                for (long id : preloadIds) {
                    array.put(id);
                }
                editor.putString("preload_ids", array.toString());
            }
            SpEditorUtils.apply(editor);
        } catch (Exception ignored) {
        }
    }

    // 取出待上报的展示记录并清空本地缓存
    private synchronized ArrayList<NameValuePair> takeLogs() {
        // Returns the stored logs, preload ids and fetch time as form parameters. It then removes
        // the two log keys and clears the in-memory history and ids, so each record is sent at
        // most once this way; fetch_time stays stored.
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        SharedPreferences preferences = context.getSharedPreferences("ss_splash_ad", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        String lastLogs = preferences.getString("last_logs", "");
        String preloadList = preferences.getString("preload_ids", "");
        long fetchTime = preferences.getLong("fetch_time", 0);
        if (!StringUtils.isEmpty(lastLogs)) {
            params.add(new NameValuePair("last_log_list", lastLogs));
        }
        if (!StringUtils.isEmpty(preloadList)) {
            params.add(new NameValuePair("preload_list", preloadList));
        }
        if (fetchTime > 0) {
            params.add(new NameValuePair("fetch_time", String.valueOf(fetchTime)));
        }
        editor.remove("last_logs");
        editor.remove("preload_ids");
        SpEditorUtils.apply(editor);
        if (historyMap != null) {
            historyMap.clear();
        }
        if (preloadIds != null) {
            preloadIds.clear();
        }
        return params;
    }

    /**
     * Returns the first displayable ad in list order. Each ad's interval creatives are tried
     * before the ad itself, and every check records a status. An exception yields null, and the
     * history is saved whatever the outcome.
     */
    public SplashAd selectSplashAd(boolean forceShow, long lastShowTime) {
        long now = System.currentTimeMillis();
        long lastRequestTime = AdManager.getInstance().getLastRequestTime();

        // A local snapshot, so a config swapped in during the loop does not affect this selection.
        SplashConfig config = this.config;
        if (config == null || config.splashAds == null) {
            return null;
        }

        List<SplashAd> splashList = config.splashAds;
        SplashAd result = null;
        try {
            outer:
            for (SplashAd ad : splashList) {
                if (ad.intervalCreatives != null && !ad.intervalCreatives.isEmpty()) {
                    for (SplashAd intervalCreative : ad.intervalCreatives) {
                        if (intervalCreative != null && intervalCreative.isValid()
                                && checkDisplayable(intervalCreative, now, lastRequestTime, forceShow, lastShowTime)) {
                            result = intervalCreative;
                            break outer;
                        }
                    }
                }
                // 间隔创意都不可展示时再检查广告本身
                if (checkDisplayable(ad, now, lastRequestTime, forceShow, lastShowTime)) {
                    result = ad;
                    break;
                }
            }
        } catch (Exception e) {
            result = null;
        }
        // Runs after every selection, so the history for the checks above is persisted
        // immediately.
        saveHistory();
        return result;
    }

    /**
     * True when the file starts with the GIF signature ("GIF8").
     */
    static boolean isGifFile(String path) {
        java.io.InputStream in = null;
        try {
            in = new java.io.FileInputStream(path);
            byte[] head = new byte[4];
            // A file shorter than four bytes gives false, and a missing or unreadable file also
            // gives false through the catch.
            return in.read(head) == 4 && head[0] == 'G' && head[1] == 'I' && head[2] == 'F' && head[3] == '8';
        } catch (Exception e) {
            return false;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }
}
