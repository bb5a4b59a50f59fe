/*
 * Singleton that keeps the pull-to-refresh ad list, fetches it from the server, caches its images
 * and picks the ad to show for a channel. The constructor restores the last saved response from
 * the ss_refresh_ad preferences. refreshIfNeeded, or a category change, starts fetchAds on a
 * background thread; fetchAds saves the raw JSON and sends message 10 to a main-looper handler,
 * where handleMsg swaps mAdData and starts a CacheImagesTask. getAdForChannel returns only ads
 * whose image is already in the ImageCache, so an ad becomes showable once that download finishes.
 * The static log methods report show events.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.common.utility.prefs.SpEditorUtils;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.NameValuePair;
import com.ss.android.image.ImageCache;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.util.AppUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 刷新插屏广告管理类.
 * 这里单例设计.
 */
public class RefreshAdManager implements WeakHandler.IHandler, CategoryManager.OnCategoryChangeListener {

    /***
     * 执行任务并忽略所有异常的线程
     */
    static class AdTask extends Thread {
        /**
         * Hook for subclasses. run() calls it and drops any Throwable it throws, so a failing task
         * ends its thread quietly.
         */
        public void execute() {

        }

        /**
         * Final, so subclasses override execute instead and always keep the catch-all.
         */
        @Override
        public final void run() {
            try {
                execute();
            } catch (Throwable t) {}
        }
    }

    /**
     * One ad parsed from the server JSON. The top-level list holds these, and each may carry
     * nested intervalAds of the same type.
     */
    public static class AdItem {
        /***
         * 广告创意标识
         */
        public long creativeId;
        /**
         * 广告展示的图片
         */
        public ImageInfo imageInfo;
        /**
         *服务端返回的字段
         */
        public String logExtra;
        /**
         * 是否在日间模式下展示
         */
        public boolean isDayMode;

        /**
         * 展示的频道列表
         */
        public final ArrayList<String> channels = new ArrayList<>();

        public String imageType;
        /**
         * In seconds. isAdValid divides the current millisecond time by 1000 before comparing it
         * with this field and endTime; both bounds are inclusive.
         */
        public long startTime;
        public long endTime;

        /**
         * 曝光地址
         */
        public List<String> shownTrackUrls = new ArrayList<>();

        /**
         * Tracking URLs sent by logShowFullEvent, just as shownTrackUrls are sent by logShowEvent.
         */
        public List<String> fullyShownTrackUrls = new ArrayList<>();

        /**
         * Filled by parseFromJson with valid nested items only. getAdForChannel checks these
         * before their parent.
         */
        public final List<AdItem> intervalAds = new ArrayList<>();

        /**
         * A missing creative_id parses as 0 and passes. Only a negative id or a null imageInfo
         * fails.
         */
        public boolean isValid() {
            return creativeId >= 0 && imageInfo != null;
        }

        public void parseFromJson(JSONObject adObject) {
            this.creativeId = adObject.optLong("creative_id");
            this.imageInfo = ImageInfo.fromJson(
                    adObject.optJSONObject("image_info"), false);
            this.logExtra = adObject.optString("log_extra");
            // True when is_day_mode is 0 or absent, since optInt defaults to 0.
            this.isDayMode = adObject.optInt("is_day_mode") == 0;
            // Empty channel strings are skipped. An empty channels list later lets the ad match
            // every channel.
            JSONArray channelArray = adObject.optJSONArray("channel");
            if (channelArray != null && channelArray.length() > 0) {
                int len = channelArray.length();
                for (int i = 0; i < len; i++) {
                    String item = channelArray.optString(i);
                    if (item == null || StringUtils.isEmpty(item)) {
                        continue;
                    }
                    this.channels.add(item.toString());
                }
            }
            this.imageType = adObject.optString("image_type");
            this.startTime = adObject.optLong("start_time");
            this.endTime = adObject.optLong("end_time");
            JSONArray urlArr = adObject.optJSONArray("shown_track_url");
            if (urlArr != null && urlArr.length() > 0) {
                int len = urlArr.length();
                for (int i = 0; i < len; i++) {
                    String url = urlArr.optString(i);
                    if (url == null || StringUtils.isEmpty(url)) {
                        continue;
                    }
                    this.shownTrackUrls.add(url.toString());
                }
            }
            JSONArray fullUrlArr = adObject.optJSONArray("fully_shown_track_url");
            if (fullUrlArr != null && fullUrlArr.length() > 0) {
                int len = fullUrlArr.length();
                for (int i = 0; i < len; i++) {
                    String item = fullUrlArr.optString(i);
                    if (item == null || StringUtils.isEmpty(item)) {
                        continue;
                    }
                    this.fullyShownTrackUrls.add(item.toString());
                }
            }

            // Nested ads are parsed recursively and kept only if valid. getAdForChannel and
            // CacheImagesTask look only one level down.
            JSONArray intervalAdsArr = adObject.optJSONArray("interval_ads");
            if (intervalAdsArr != null && intervalAdsArr.length() > 0) {
                int len = intervalAdsArr.length();
                for (int i = 0; i < len; i++) {
                    JSONObject adJson = intervalAdsArr.optJSONObject(i);
                    if (adJson == null) {
                        continue;
                    }
                    AdItem adItem = new AdItem();
                    adItem.parseFromJson(adJson);
                    if (adItem.isValid()) {
                        intervalAds.add(adItem);
                    }
                }
            }
        }
    }

    /**
     * Holds the valid ads parsed from one server array, in server order. getAdForChannel tries
     * them in that order.
     */
    public static class AdList {

        public final List<AdItem> ads;

        public AdList() {
            ads = new ArrayList<>();
        }

        public void parseAdList(JSONArray arr) {
            if (arr == null) {
                return;
            }
            // Null entries and invalid ads are dropped. If anything throws, the ads already added
            // are kept and the rest are skipped.
            try {
                int len = arr.length();
                for (int i = 0; i < len; i++) {
                    JSONObject adJson = arr.optJSONObject(i);
                    if (adJson == null) {
                        continue;
                    }
                    AdItem ad = new AdItem();
                    ad.parseFromJson(adJson);
                    if (ad.isValid()) {
                        ads.add(ad);
                    }
                }
            } catch (Exception e) {
                // ignore
            }
        }

    }

    private static RefreshAdManager sInstance = null;
    /**
     * Held while the cached ad string and the fetch time are read or written together.
     */
    final private static Object sLock = new Object();
    private Context mContext;
    private AppData mAppData;
    /**
     * Bound to the main looper, so handleMsg, and with it every mAdData swap, runs on the main
     * thread whichever thread fetchAds used.
     */
    private final WeakHandler mHandler = new WeakHandler(
            Looper.getMainLooper(), this);

    final private SharedPreferences mPrefs;

    /**
     * Millisecond time of the last successful API response, restored from preferences.
     * refreshIfNeeded compares the current time against it.
     */
    private long lastFetchTime = 0;
    /**
     * Lets loadCachedAds run its body at most once.
     */
    private boolean mLoaded = false;

    /**
     * 当前使用的广告数据
     */
    private AdList mAdData = new AdList();

    /**
     * Synchronized so concurrent first calls build a single instance; contexts passed on later
     * calls are ignored.
     */
    public synchronized static RefreshAdManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new RefreshAdManager(context);
        }
        return sInstance;
    }

    /**
     * Keeps the application context rather than the caller's. Cached ads are restored before the
     * category listener is registered.
     */
    private RefreshAdManager(Context context) {
        this.mContext = context.getApplicationContext();
        this.mPrefs = this.mContext.getSharedPreferences("ss_refresh_ad",
                Context.MODE_PRIVATE);
        this.mAppData = AppData.getInstance3();
        loadCachedAds();
        CategoryManager.getInstance(mContext).addListener(this);
    }

    /**
     * Skipped entirely when refresh ads are disabled. A missing or empty cache leaves the empty
     * default list; otherwise the parsed list replaces it and its images are prefetched.
     */
    private void loadCachedAds() {
    if(!mAppData.isRefreshAdDisabled())
    {
      if (!mLoaded) {
        mLoaded = true;
        String adStr = null;
        synchronized (sLock) {
          adStr = this.mPrefs.getString("pull_refresh_ad_str", "");
          lastFetchTime = mPrefs.getLong("last_fetch_time", 0);
        }
        if (!StringUtils.isEmpty(adStr)) {
          AdList adList = parseAds(adStr);
          if (adList != null) {
            this.mAdData = adList;
            prefetchImages(this.mAdData);
          }
        }
      }
    }

    }

    /**
     * Reports a show event with the ad's log_extra and channel, then sends its shown tracking
     * URLs. If building the extra JSON throws, the event is still sent, with null extras.
     */
    public static void logShowEvent(Context context, AdItem ad, String channel) {
        if (context == null || ad == null) {
            return;
        }
        JSONObject extObject = new JSONObject();
        try {
            if (!StringUtils.isEmpty(ad.logExtra)) {
                extObject.put("log_extra", ad.logExtra);
            }
            if (!StringUtils.isEmpty(channel)) {
                extObject.put("chn_id", channel);
            }
        } catch (Exception e) {
            extObject = null;
        }
        AdEventTracker.onEvent(context, "refresh_ad", "show", ad.creativeId, 0, extObject);
        AppUtil.sendUrls(ad.shownTrackUrls, context);

    }

    /**
     * Like logShowEvent but sends no tracking URLs. pct is added only when positive, so 0 or below
     * omits it.
     */
    public static void logShowDoneEvent(Context context, AdItem ad,
                                        String channel, int pct) {
        if (context == null || ad == null) {
            return;
        }
        JSONObject extObject = new JSONObject();
        try {
            if (!StringUtils.isEmpty(ad.logExtra)) {
                extObject.put("log_extra", ad.logExtra);
            }
            if (!StringUtils.isEmpty(channel)) {
                extObject.put("chn_id", channel);
            }
            if (pct > 0) {
                extObject.put("pct", pct);
            }

        } catch (Exception e) {
            extObject = null;
        }
        AdEventTracker.onEvent(context, "refresh_ad", "show_done", ad.creativeId, 0, extObject);
    }

    /**
     * 预加载图片
     */
    private void prefetchImages(AdList adData) {
        // Needs a network connection and usable storage; otherwise nothing is cached and the ads
        // stay unshowable.
        if (adData == null
                || !NetworkUtils.isNetworkAvailable(mContext)) {
            return;
        }
        try {
            final ImageCache imageCache = new ImageCache(mContext);
            if (!imageCache.isStorageAvailable()) {
                return;
            }
            List<AdItem> ads = adData.ads;
            if (ads != null && !ads.isEmpty()) {
                // The download runs on the task's own thread, and a new thread is started on each
                // call.
                CacheImagesTask task = new CacheImagesTask(this, ads, imageCache);
                task.start();
            }
        } catch (Exception e) {
            // ignore
        }

    }

    /**
     * An empty data string leaves the previous ad string in place, while the timestamp is still
     * updated.
     */
    private void saveCache(String data, long lastFetchTime) {
        synchronized (sLock) {
            try {
                SharedPreferences.Editor editor = mPrefs.edit();
                if (!TextUtils.isEmpty(data)) {
                    editor.putString("pull_refresh_ad_str", data);
                }
                editor.putLong("last_fetch_time", lastFetchTime);
                SpEditorUtils.apply(editor);
            } catch (Exception e) {
                // ignore
            }
        }
    }

    private void saveResponse(JSONArray dataArr, long lastFetchTime) {
        try {
            // A null array becomes an empty string, so saveCache keeps the old ad string.
            String jsonStr = dataArr != null ? dataArr.toString() : "";
            saveCache(jsonStr, lastFetchTime);
        } catch (Exception e) {
            // ignore
        }
    }

    /**
     * All conditions must hold. For example, with now at 5,999 ms, now / 1000 is 5, so an item
     * with startTime 5 and endTime 5 passes the time checks. The image must already be cached, so
     * an ad whose download is unfinished is skipped.
     */
    private boolean isAdValid(AdItem item, long now, boolean isDayMode, String channel) {
        return (item != null && !StringUtils.isEmpty(channel)
                && item.isDayMode == isDayMode // 是否是日间模式
                && (now / 1000) <= item.endTime // 当前时间不晚于结束时间
                && (now / 1000) >= item.startTime // 当前时间不早于开始时间
                && ((item.channels.isEmpty() || item.channels.contains(channel))) // 频道列表为空或包含当前频道
                && isImageCached(item.imageInfo) // 图片缓存必须已经存在
        );
    }

    /**
     * Returns true if the image was already cached or if one of up to two downloads succeeds. A
     * null img yields false. The first download is retried once if it returns false, or if it
     * throws an error that AppUtil.isRetryableError accepts. A throw from the retry reaches the
     * outer catch and yields false.
     */
    boolean cacheImage(ImageCache imageCache, ImageInfo img) {
        // 图片缓存
        boolean cacheImgSuccessful = false;
        try {
            if (img == null) {
                cacheImgSuccessful = false;
                return cacheImgSuccessful;
            }

            // The key determines the cache paths that downloadImageList writes to.
            String key = img.mKey;
            String imagePath = imageCache.getImageDir(key);
            String imageDir = imageCache.getInternalImageDir(key);
            String imageTempPath = imageCache.getImageName(key);
            if (imageCache.isCached(key)) {
                cacheImgSuccessful = true;
            } else {
                boolean needRetry = true;
                try {
                    cacheImgSuccessful = AppUtil.downloadImageList(null,
                            -1, img.mUri, img.mUrlList, imagePath,
                            imageDir, imageTempPath, null, null);
                } catch (Throwable t) {
                    int code = MediaUtils.getErrorCode(mContext, t);
                    needRetry = AppUtil.isRetryableError(code);
                }
                // If the first call returns false without throwing, needRetry is still true, so
                // one retry follows. If it throws with a non-retryable code, needRetry becomes
                // false and no retry happens.
                needRetry = !cacheImgSuccessful && needRetry;
                if (needRetry) {
                    cacheImgSuccessful = AppUtil.downloadImageList(null,
                            -1, img.mUri, img.mUrlList, imagePath,
                            imageDir, imageTempPath, null, null);
                }
            }
        } catch (Throwable t) {
            /** ignore */
            cacheImgSuccessful = false;
        }
        return cacheImgSuccessful;

    }

    /**
     * An empty or missing key counts as not cached.
     */
    private boolean isImageCached(ImageInfo img) {
        if (img == null || StringUtils.isEmpty(img.mKey)) {
            return false;
        } else {
            return hasCachedImage(img.mKey);
        }
    }

    /**
     * Returns null only for an empty string. Malformed JSON yields an empty AdList, which
     * loadCachedAds still installs.
     */
    private AdList parseAds(String adStr) {
        AdList adList = new AdList();
        if (StringUtils.isEmpty(adStr)) {
            return null;
        }
        try {
            final JSONArray arr = new JSONArray(adStr);
            adList.parseAdList(arr);
        } catch (Exception e) {
            // ignore
        }
        return adList;
    }


    /**
     * Sends the subscribed category list as available_category. With no categories the list is
     * empty, and fetchAds then skips the request.
     */
    private ArrayList<NameValuePair> buildRequestParams() {
        ArrayList<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
        CategoryManager categoryManager = CategoryManager.getInstance(mContext);
        String availableCategories = categoryManager.getSubscribeList(true);
        if (!StringUtils.isEmpty(availableCategories)) {
            nameValuePairList.add(new NameValuePair("available_category",
                    availableCategories));
        }

        return nameValuePairList;
    }

    /**
     * Runs on the background thread started by refreshIfNeeded. Each early return leaves mAdData
     * and the saved cache unchanged; any exception is printed and swallowed.
     */
    final void fetchAds() {
        try {
            ArrayList<NameValuePair> params = buildRequestParams();
            if (params == null || params.isEmpty()) {
                return;
            }
            final String result = NetworkUtils.requestPost(-1,
                    ApiUrls.refreshAdUrl,
                    params);
            if (StringUtils.isEmpty(result)) {
                return;
            }
            JSONObject response = new JSONObject(result);
            if (!JsonHelper.isApiSuccess(response)) {
                return;
            }
            // Set as soon as the API reports success, before the data checks below, so a
            // successful response without usable data still delays the next unforced refresh.
            lastFetchTime = System.currentTimeMillis();
            JSONObject dataObj = response.getJSONObject("data");
            if (dataObj == null) {
                return;
            }
            JSONArray dataArr = dataObj.optJSONArray("ad_item");
            AdList adList = new AdList();
            adList.parseAdList(dataArr);
            // The raw array, not the parsed list, is saved, so loadCachedAds can parse it again on
            // the next start.
            saveResponse(dataArr, lastFetchTime);
            // The list is handed to the main thread through message 10 rather than assigned here.
            Message msg = mHandler.obtainMessage(10);
            msg.obj = adList;
            mHandler.sendMessage(msg);
        } catch (Throwable ignored) {
            ignored.printStackTrace();
        }
    }

    /**
     * Builds a fresh ImageCache on each call.
     */
    private boolean hasCachedImage(String key) {
        if (StringUtils.isEmpty(key)) {
            return false;
        } else {
            return new ImageCache(mContext).isCached(key);
        }
    }

    /**
     * Returns the first showable ad in list order, trying each item's interval ads before the item
     * itself. Returns null when ads are disabled, the channel is empty, nothing matches or an
     * exception occurs.
     */
    public AdItem getAdForChannel(String channel) {
        if (!mAppData.isRefreshAdDisabled()) {
            AdItem result = null;
            if (StringUtils.isEmpty(channel) || mAdData == null
                    || mAdData.ads == null) {
                return result;
            }
            long now = System.currentTimeMillis();
            // The value of isSystemDialogEnabled() is used as the day-mode flag compared with each
            // item's isDayMode.
            boolean isDayMode = mAppData.isSystemDialogEnabled();
            try {
                for (AdItem item : mAdData.ads) {
                    if (item != null && item.intervalAds != null && !item.intervalAds.isEmpty()) {
                        for (AdItem intervalAd : item.intervalAds) {
                            if (intervalAd != null && intervalAd.isValid()) {
                                if (isAdValid(intervalAd, now, isDayMode, channel)) {
                                    return intervalAd;
                                }
                            }
                        }
                    }
                    if (isAdValid(item, now, isDayMode, channel)) {
                        return item;
                    }
                }
            } catch (Exception e) {
                // ignore
            }
            result = null;
            return result;
        }
        return null;
    }

    /**
     * Starts a background fetch when refresh ads are enabled, the network is up and enough time
     * has passed since lastFetchTime. A forced call uses a threshold of 0 ms. Otherwise the expire
     * setting in seconds is used, but 600 or less falls back to 12 hours: a setting of 300 gives
     * 43,200,000 ms, and 1800 gives 1,800,000 ms.
     */
    public void refreshIfNeeded(boolean isForced) {
        if (!mAppData.isRefreshAdDisabled()
                && NetworkUtils.isNetworkAvailable(mContext)) {
            long refreshTime = 0;
            if (!isForced) {
                long staleTime = mAppData.getRefreshAdExpireSec();
                if (staleTime <= 600) {
                    refreshTime = 12 * 3600 * 1000;
                } else {
                    refreshTime = staleTime * 1000;
                }
            }
            if ((System.currentTimeMillis() - lastFetchTime) > refreshTime) {
                FetchAdRunnable runnable = new FetchAdRunnable(this);
                new ThreadPlus(runnable, "pull_refresh_ad_manager", true).start();
            }
        }

    }

    /**
     * @see CategoryManager.OnCategoryChangeListener
     */
    @Override
    public void onChanged(boolean available) {
        // A change reported with available true forces a refresh, bypassing the age threshold.
        if (available) {
            refreshIfNeeded(available);
        }
    }

    /**
     * Reports a full-show event and sends the fully shown tracking URLs. As in logShowEvent, the
     * extras fall back to null if building them throws.
     */
    public static void logShowFullEvent(Context context, AdItem item, String channel) {
        if (context == null || item == null) {
            return;
        }
        JSONObject extObject = new JSONObject();
        try {
            if (!StringUtils.isEmpty(item.logExtra)) {
                extObject.put("log_extra", item.logExtra);
            }
            if (!StringUtils.isEmpty(channel)) {
                extObject.put("chn_id", channel);
            }
        } catch (Exception e) {
            extObject = null;
        }
        AdEventTracker.onEvent(context, "refresh_ad", "show_full", item.creativeId, 0, extObject);
        AppUtil.sendUrls(item.fullyShownTrackUrls, context);
    }

    @Override
    public void handleMsg(Message msg) {
        // Only message 10 is handled. It installs the fetched list as current and prefetches its
        // images, both on the main thread.
        switch (msg.what) {
            case 10:
                if (msg.obj instanceof AdList) {
                    AdList addata = (AdList) msg.obj;
                    if (addata != null) {
                        this.mAdData = addata;
                        prefetchImages(this.mAdData);
                    }
                }
                break;
        }
    }

    /**
     * @return 如果图片展示则返回true, 否则返回false
     */
    public boolean showImage(Context context, AdItem ad, ImageView imageView) {
    // Hides the view, if there is one, and returns false when ads are disabled or any argument is
    // null.
    if (mAppData.isRefreshAdDisabled() || context == null || ad == null
        || imageView == null) {
      if (imageView != null) {
        imageView.setVisibility(View.GONE);
      }
      return false;
          }
          try {
            // Hidden first, so a missing key, unavailable storage or an unloaded bitmap leaves it
            // hidden. Only a loaded bitmap makes it visible and returns true.
            imageView.setVisibility(View.GONE);
      String key = null;
      if (ad.imageInfo != null) {
        key = ad.imageInfo.mKey;
      }
      if (!StringUtils.isEmpty(key)) {
                ImageCache imageCache = new ImageCache(context);
                if (imageCache.isStorageAvailable()) {
                    Bitmap bitmap = imageCache.loadLocalBitmap(key, 750, 750);
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                        imageView.setVisibility(View.VISIBLE);
                        return true;
                    }
                }
            }
        } catch (Exception ex) {
            // Errors are only logged; the method returns false with the view left hidden.
            Logger.debug("RefreshAdManager",
                    "show AD FAIL exception: " + ex);
        }
        return false;

    }

}
