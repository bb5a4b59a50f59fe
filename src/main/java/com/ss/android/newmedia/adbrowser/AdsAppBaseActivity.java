/*
 * Acts as a pass-through activity that turns an incoming link into a launch of another screen and
 * then closes itself. onCreate resolves a Uri, taking the "open_url" extra for actions beginning
 * with "com.ss.android.sdk." and the intent data otherwise. It then sends ad "appback" events and
 * push statistics, sets host and path, and calls dispatch. dispatch either starts a common screen
 * (the app launcher or feedback) or hands off to the subclass's initContent, and onCreate then
 * always calls finish(). The static helpers turn URLs into intents, and openUrlWithAdId tries a
 * fixed sequence of targets until one can be started.
 */
package com.ss.android.newmedia.adbrowser;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Bundle;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.plugin.interfaces.pushmanager.client.SsPushManager;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.model.TokenStore;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.TransitionActivity;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.feedback.FeedbackActivity;
import com.ss.android.newmedia.message.MessageCacheManager;
import com.ss.android.newmedia.message.PushStatistics;
import com.ss.android.newmedia.util.AppUtil;

import java.net.URLDecoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class AdsAppBaseActivity extends TransitionActivity {


    /**
     * Set once in onCreate and read by every query helper; the helpers catch the failure when it
     * is still null and return their fallback value.
     */
    protected Uri uri;
    protected String host;
    protected String path;
    protected AccountManager2 accountManager;
    /**
     * Guards ensureInitialized so that registerSelf runs at most once per instance.
     */
    protected boolean initialized = false;
    /**
     * Copied from the "is_from_self" extra, which openUrlWithAdId sets for app-scheme links; when
     * true, startCommonActivity does not add FLAG_ACTIVITY_NEW_TASK.
     */
    protected boolean isFromSelf = false;
    protected boolean fromNotification = false;
    protected String notificationSource = null;
    /**
     * -1 means the intent carried no "msg_from" extra; messageId uses the same sentinel for
     * "msg_id".
     */
    protected int messageFrom = -1;
    protected int messageId = -1;
    /**
     * Filled in onCreate from the "bundle_download_app_log_extra" extra, the same key the static
     * open helpers write.
     */
    protected String downloadAppLogExtra;
    /**
     * Set in onCreate before dispatch; createCommonIntent reads the feedback app key from it.
     */
    private BaseAppData settings;

    public AdsAppBaseActivity() {
    }

    public static Intent buildBrowserIntent(Context context, Uri uri) {
        if (uri != null)
            try {
                Intent intent = new Intent(context, BrowserActivity.class);
                String url = uri.getQueryParameter("url");
                if (!StringUtils.isEmpty(url)) {
                    // isTrueValue accepts only the exact string "1", so "rotate=true" leaves the
                    // flag off.
                    boolean rotate = uri == null ? false : isTrueValue(uri.getQueryParameter("rotate"));
                    boolean noHwAcceleration = uri == null ? false : isTrueValue(uri.getQueryParameter("no_hw"));
                    boolean hideMore = uri == null ? false : isTrueValue(uri.getQueryParameter("hide_more"));
                    String adId = uri.getQueryParameter("ad_id");
                    if (!StringUtils.isEmpty(adId))
                        try {
                            // An ad_id that is not a number is dropped silently instead of
                            // aborting the whole intent.
                            intent.putExtra("ad_id", Long.parseLong(adId));
                        } catch (Exception ignored) {
                        }
                    // A malformed percent escape makes decode throw, and the outer catch then
                    // turns that into a null return.
                    String decodedUrl = URLDecoder.decode(url, "UTF-8");
                    intent.setData(Uri.parse(BaseAppData.getInstance2().processUrl(decodedUrl)));
                    intent.putExtra("swipe_mode", 2);
                    intent.putExtra("show_toolbar", true);

                    if (rotate)
                        intent.putExtra("orientation", ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                    if (noHwAcceleration)
                        intent.putExtra("bundle_no_hw_acceleration", noHwAcceleration);
                    if (hideMore)
                        intent.putExtra("hide_more", hideMore);
                    String title = uri.getQueryParameter("title");
                    if (!StringUtils.isEmpty(title))
                        intent.putExtra("title", title);
                    String gdLabel = uri.getQueryParameter("gd_label");
                    if (!StringUtils.isEmpty(gdLabel))
                        intent.putExtra("gd_label", gdLabel);
                    String gdExtJson = uri.getQueryParameter("gd_ext_json");
                    if (!StringUtils.isEmpty(gdExtJson))
                        intent.putExtra("gd_ext_json", gdExtJson);
                    String trackKey = uri.getQueryParameter("webview_track_key");
                    if (!StringUtils.isEmpty(trackKey))
                        intent.putExtra("webview_track_key", trackKey);
                    String wapHeaders = uri.getQueryParameter("wap_headers");
                    if (!StringUtils.isEmpty(wapHeaders))
                        intent.putExtra("wap_headers", wapHeaders);
                    // Added last, so a "title" parameter is written again here, and the
                    // back-button and status-bar extras come from the same uri with the app config
                    // merged in.
                    applyBrowserParams(intent, uri);
                    return intent;
                }
            } catch (Exception ignored) {
            }
        return null;
    }

    /**
     * Copies browser chrome settings from the uri onto the intent, after the app-level back-button
     * config has been merged in. Numeric flags count as true only when they parse to an int
     * greater than 0.
     */
    protected static void applyBrowserParams(Intent intent, Uri uri) {
        if ((intent != null) && (uri != null)) {
            // The config values are appended after the existing parameters, and
            // Uri.getQueryParameter returns the first match, so a value already in the URL wins
            // over the app config.
            Uri configUri = applyBackButtonConfig(uri);
            String backButtonColor = configUri.getQueryParameter("back_button_color");
            String backButtonIcon = configUri.getQueryParameter("back_button_icon");
            String backButtonPosition = configUri.getQueryParameter("back_button_position");
            String disableHistory = configUri.getQueryParameter("disableHistory");
            String hideBar = configUri.getQueryParameter("hide_bar");
            String hideNavBar = configUri.getQueryParameter("hide_nav_bar");
            String title = configUri.getQueryParameter("title");
            if (!StringUtils.isEmpty(title))
                intent.putExtra("title", title);
            String statusBarColor = configUri.getQueryParameter("status_bar_color");
            String statusBarBackground = configUri.getQueryParameter("status_bar_background");
            String hideStatusBar = configUri.getQueryParameter("hide_status_bar");
            if (!StringUtils.isEmpty(backButtonColor))
                intent.putExtra("back_button_color", backButtonColor);
            if (!StringUtils.isEmpty(backButtonIcon))
                intent.putExtra("back_button_icon", backButtonIcon);
            if (!StringUtils.isEmpty(backButtonPosition))
                intent.putExtra("back_button_position", backButtonPosition);
            if (!StringUtils.isEmpty(statusBarColor))
                intent.putExtra("status_bar_color", statusBarColor);
            if (!StringUtils.isEmpty(statusBarBackground))
                intent.putExtra("status_bar_background", statusBarBackground);
            if (!StringUtils.isEmpty(hideStatusBar)) {
                boolean v;
                try {
                    // For example "2" gives true, "0" gives false, and "yes" throws
                    // NumberFormatException and gives false; only a true result adds the extra.
                    v = Integer.valueOf(hideStatusBar).intValue() > 0;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    v = false;
                }
                if (v) {
                    intent.putExtra("hide_status_bar", true);
                }
            }
            if (!StringUtils.isEmpty(disableHistory)) {
                boolean historyDisabled;
                try {
                    historyDisabled = Integer.valueOf(disableHistory).intValue() > 0;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    historyDisabled = false;
                }
                // Unlike hide_status_bar, this extra is written for both true and false once the
                // parameter is present.
                intent.putExtra("back_button_disable_history", historyDisabled);
            }
            if (!StringUtils.isEmpty(hideBar)) {
                boolean barHidden;
                try {
                    barHidden = Integer.valueOf(hideBar).intValue() > 0;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    barHidden = false;
                }
                intent.putExtra("key_hide_bar", barHidden);
            }
            if (!StringUtils.isEmpty(hideNavBar)) {
                boolean navBarHidden;
                try {
                    navBarHidden = Integer.valueOf(hideNavBar).intValue() > 0;
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    navBarHidden = false;
                }
                // This writes the same "key_hide_bar" key as hide_bar, so when both parameters are
                // present the hide_nav_bar result is the one left on the intent.
                intent.putExtra("key_hide_bar", navBarHidden);
            }
            // Transition type 3 is chosen only for a down_arrow or close icon placed top-left,
            // top-right or with no position given. For example, close with bottom_left keeps the
            // default transition.
            if ((("down_arrow".equals(backButtonIcon)) || ("close".equals(backButtonIcon)))
                    && (("top_left".equals(backButtonPosition)) || ("top_right".equals(backButtonPosition))
                    || StringUtils.isEmpty(backButtonPosition))) {
                intent.putExtra("activity_trans_type", 3);
            }
        }
    }

    /**
     * 如果url中含有ad_id,解析后一并传入
     */
    public static boolean openUrl(Context context, String url, String packageName) {
        // A URL that Uri cannot parse is logged in debug builds and treated as having no ad_id.
        String adId;
        if (!StringUtils.isEmpty(url)) {
            try {
                adId = Uri.parse(url).getQueryParameter("ad_id");
            } catch (Exception e) {
                if (Logger.debug())
                    Logger.d("AdsAppBaseActivity", "openUrl is not a url " + e);
                adId = null;
            }
        } else {
            adId = null;
        }
        // A non-numeric ad_id becomes 0, the same value openUrlWithLogExtra passes when there is
        // no id.
        if (!StringUtils.isEmpty(adId)) {
            long parsedAdId;
            try {
                parsedAdId = Long.parseLong(adId);
            } catch (NumberFormatException e) {
                parsedAdId = 0;
            }
            return openUrlWithAdId(context, url, packageName, null, parsedAdId);
        } else {
            return openUrlWithLogExtra(context, url, packageName, null);
        }
    }

    /**
     * Tries targets in order: http(s) in BrowserActivity, an app-scheme "webview" host through
     * buildBrowserIntent, any other app-scheme link in the configured ads activity, a resolvable
     * ACTION_VIEW, a matching custom action for schemes starting with "snssdk", and finally the
     * launch intent of packageName. Returns false for a null context or when nothing fits.
     */
    public static boolean openUrlWithAdId(Context context, String url, String packageName, String logExtra, long adId) {
        if (context == null)
            return false;
        // 已开始启动页面后出现的异常仍返回true
        boolean launching = false;
        try {
            if (!StringUtils.isEmpty(url)) {
                Uri uri = Uri.parse(url);
                if (MediaUtils.isHttpUrl(url)) {
                    launching = true;
                    Intent httpIntent = new Intent(context, BrowserActivity.class);
                    httpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    httpIntent.setData(uri);
                    httpIntent.putExtra("swipe_mode", 2);
                    if (!StringUtils.isEmpty(logExtra))
                        httpIntent.putExtra("bundle_download_app_log_extra", logExtra);
                    if (!StringUtils.isEmpty(packageName))
                        httpIntent.putExtra("bundle_app_package_name", packageName);
                    // Always put, so BrowserActivity receives 0 when the caller had no ad id.
                    httpIntent.putExtra("ad_id", adId);
                    if (!(context instanceof Activity))
                        httpIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    applyBrowserParams(httpIntent, uri);
                    context.startActivity(httpIntent);
                    return true;
                }
                String scheme = uri.getScheme();

                boolean appScheme = isAppScheme(scheme);
                String host = uri.getHost();
                if ((appScheme) && ("webview".equals(host))) {
                    launching = true;
                    Intent browserIntent = buildBrowserIntent(context, uri);
                    // A webview link without a "url" parameter returns false here and does not
                    // fall back to launching packageName.
                    if (browserIntent == null) {
                        return false;
                    }
                    if (!StringUtils.isEmpty(logExtra)) {
                        browserIntent.putExtra("bundle_download_app_log_extra", logExtra);
                    }
                    browserIntent.putExtra("swipe_mode", 2);
                    if (!(context instanceof Activity)) {
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(browserIntent);
                    return true;
                }
                if (appScheme) {
                    launching = true;
                    // Returns true even when no ads activity class is configured and nothing was
                    // started.
                    Class activityClass = BaseAppData.getInstance2().getAdsActivityClass();
                    if (activityClass != null) {
                        Intent browserIntent = new Intent(context, activityClass);
                        browserIntent.setData(uri);
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // onCreate reads this into isFromSelf, so the target does not add
                        // FLAG_ACTIVITY_NEW_TASK when it forwards.
                        browserIntent.putExtra("is_from_self", true);
                        if (!StringUtils.isEmpty(logExtra)) {
                            browserIntent.putExtra("bundle_download_app_log_extra", logExtra);
                        }
                        browserIntent.putExtra("ad_id", adId);
                        if (!(context instanceof Activity)) {
                            browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(browserIntent);
                    }
                    return true;
                }
                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(uri);
                browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // Launches only when some activity resolves the intent; otherwise control moves on
                // to the custom-action and package fallbacks.
                if (IntentUtils.isIntentAvailable(context, browserIntent)) {
                    launching = true;
                    browserIntent.putExtra("open_url", url);
                    if (!(context instanceof Activity)) {
                        browserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    context.startActivity(browserIntent);
                    return true;
                }
                if (scheme != null && scheme.startsWith("snssdk")) {
                    // The action prefix matches the one onCreate checks before reading the
                    // "open_url" extra, which is how such links reach this activity.
                    Intent openIntent = new Intent("com.ss.android.sdk." + scheme);
                    if (IntentUtils.isIntentAvailable(context, openIntent)) {
                        launching = true;
                        openIntent.putExtra("open_url", url);
                        if (!(context instanceof Activity)) {
                            openIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        }
                        context.startActivity(openIntent);
                        return true;
                    }
                }
            }
            // url无法打开时,尝试启动packageName对应的应用
            if (StringUtils.isEmpty(packageName) || !IntentUtils.isInstalledApp(context, packageName)) {
                return false;
            }
            launching = true;
            context.startActivity(IntentUtils.getLaunchIntent(context, packageName));
            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception thrown before any launch began gives false; one thrown after launching was
        // set gives true.
        return launching;
    }

    public static boolean openUrlWithLogExtra(Context context, String url, String packageName, String logExtra) {
        // Uses 0 as the ad id, which openUrlWithAdId always puts on the browser intent.
        return openUrlWithAdId(context, url, packageName, logExtra, 0);
    }

    /**
     * Returns the uri unchanged when the config is disabled. Otherwise it appends one parameter
     * per recognised type code, and unmatched codes such as 0 append nothing. For example
     * colorType 2 with iconType 3 adds back_button_color=white and back_button_icon=close.
     */
    protected static Uri applyBackButtonConfig(Uri uri) {
        BaseAppData appData = BaseAppData.getInstance2();
        if (appData.isBackButtonConfigEnabled()) {
            Uri.Builder builder = uri.buildUpon();
            switch (appData.backButtonColorType) {
                case 1:
                    builder.appendQueryParameter("back_button_color", "black");
                    break;
                case 2:
                    builder.appendQueryParameter("back_button_color", "white");
                    break;
            }
            switch (appData.backButtonIconType) {
                case 1:
                    builder.appendQueryParameter("back_button_icon", "back_arrow");
                    break;
                case 2:
                    builder.appendQueryParameter("back_button_icon", "down_arrow");
                    break;
                case 3:
                    builder.appendQueryParameter("back_button_icon", "close");
                    break;
            }
            switch (appData.backButtonPositionType) {
                case 1:
                    builder.appendQueryParameter("back_button_position", "top_left");
                    break;
                case 2:
                    builder.appendQueryParameter("back_button_position", "top_right");
                    break;
                case 3:
                    builder.appendQueryParameter("back_button_position", "bottom_left");
                    break;
                case 4:
                    builder.appendQueryParameter("back_button_position", "bottom_right");
                    break;
            }
            switch (appData.disableHistoryType) {
                case 1:
                    builder.appendQueryParameter("disableHistory", "1");
                    break;
                case 2:
                    builder.appendQueryParameter("disableHistory", "0");
                    break;
            }
            uri = builder.build();
        }
        return uri;
    }

    public static String getSchemePrefix() {
        // The prefix depends on the current TokenStore token, so it can differ between calls if
        // that token changes.
        return "snssdk" + TokenStore.getToken();
    }

    public static String replaceLocalScheme(String url) {
        if (!StringUtils.isEmpty(url)) {
            try {
                Uri uri = Uri.parse(url);
                String localScheme = uri.getScheme();
                String scheme = "snssdk" + TokenStore.getToken();
                if (("sslocal".equals(localScheme)) || ("localsdk".equals(localScheme))) {
                    url = scheme + url.substring(localScheme.length());
                }
            } catch (Exception ignored) {
            }
        }
        return url;
    }

    /**
     * True for "sslocal" or an exact match of getSchemePrefix(); "localsdk" and null give false.
     */
    public static boolean isAppScheme(String value) {
        boolean matches = false;
        if (!StringUtils.isEmpty(value)) {
            if ("sslocal".equals(value)) {
                matches = true;
            } else {
                String scheme = getSchemePrefix();
                if ((!StringUtils.isEmpty(scheme)) && (scheme.equals(value))) {
                    matches = true;
                }
            }
        }
        return matches;
    }

    /**
     * Needs a non-null uri; onCreate calls this only after its null check.
     */
    private void parseHostAndPath() {
        this.host = this.uri.getHost();
        this.path = this.uri.getPath();
    }

    /**
     * initContent runs only when no common activity was started.
     */
    private void dispatch() {
        AppUtil.onAppLaunch();
        if (!startCommonActivity()) {
            initContent();
        }
    }

    protected static boolean isTrueValue(String value) {
        if (StringUtils.isEmpty(value)) return false;
        return "1".equals(value);
    }

    /**
     * Called from dispatch during onCreate when the host is neither empty nor "feedback" or the
     * common launch failed; onCreate calls finish() as soon as dispatch returns.
     */
    protected abstract void initContent();

    protected boolean handleUri(Uri uri) {
        return false;
    }

    /**
     * Called early in onCreate, so registerSelf runs even when the activity then finishes for lack
     * of an intent or uri.
     */
    protected void ensureInitialized() {
        if (!this.initialized) {
            registerSelf();
            this.initialized = true;
        }
    }

    /**
     * 从url中获取long类型参数值,不存在时返回默认值
     */
    protected long getLongParam(String key, long defaultValue) {
        // -1 serves as the "missing" sentinel, so a URL value of exactly -1 is indistinguishable
        // from absence. For example "?x=-1" with default 5 gives 5.
        long result = getLongQuery(key);
        if (result != -1L) {
            defaultValue = result;
        }
        return defaultValue;
    }

    /**
     * 从url中获取long类型参数值
     */
    protected long getLongQuery(String key) {
        long value = -1L;
        try {
            // A missing key passes null to Long.valueOf, which throws NumberFormatException, and
            // that yields -1.
            value = Long.valueOf(this.uri.getQueryParameter(key)).longValue();
        } catch (Exception ignored) {
        }
        return value;
    }

    protected void registerSelf() {
        // Passes this activity to the shared app data; ensureInitialized calls it at most once.
        BaseAppData.getInstance2().tryInit(this);
    }

    /**
     * 从url中获取int类型参数值,不存在时返回默认值
     */
    protected int getIntParam(String key, int defaultValue) {
        // Same sentinel rule as getLongParam: a real value of -1 gives the default.
        int result = getIntQuery(key);
        if (result != -1) {
            defaultValue = result;
        }
        return defaultValue;
    }

    protected int getIntQuery(String key) {
        int value = -1;
        try {
            value = Integer.valueOf(this.uri.getQueryParameter(key)).intValue();
        } catch (Exception ignored) {
        }
        return value;
    }

    protected boolean isPreviousTaskExternal() {
        // Returns true only when the recent task matching this task id has a base component from
        // another package; no match or any exception gives false. The flag 2 is
        // ActivityManager.RECENT_IGNORE_UNAVAILABLE.
        try {
            ActivityManager activityManager =
                    (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
            List<ActivityManager.RecentTaskInfo> recentTasks = activityManager.getRecentTasks(2, 2);
            if (recentTasks != null)
                for (ActivityManager.RecentTaskInfo taskInfo : recentTasks)
                    if (taskInfo.id == getTaskId()
                            && (taskInfo != null)
                            && (taskInfo.baseIntent != null)
                            && (taskInfo.baseIntent.getComponent() != null)) {
                        String packageName = taskInfo.baseIntent.getComponent().getPackageName();
                        return !getPackageName().equals(packageName);
                    }
        } catch (Exception ignored) {
        }
        return false;
    }

    /**
     * 从url中获取string类型参数值
     */
    protected String getQueryString(String key) {
        String result = "";
        try {
            // An absent key returns null from getQueryParameter; "" comes back only when the
            // lookup throws, for example when uri is null.
            result = this.uri.getQueryParameter(key);
        } catch (Exception ignored) {
        }
        return result;
    }

    @Override
    public void finish() {
        // The inherited mIsOverrideAnimation flag is forced true for the duration of
        // super.finish() and then put back to its earlier value.
        boolean oldOverrideAnimation = this.mIsOverrideAnimation;
        this.mIsOverrideAnimation = true;
        super.finish();
        if (oldOverrideAnimation != this.mIsOverrideAnimation)
            this.mIsOverrideAnimation = oldOverrideAnimation;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (Logger.debug())
            Logger.d("AdsAppBaseActivity", "onCreate start task_id = " + getTaskId());
        accountManager = AccountManager2.getInstance();
        settings = BaseAppData.getInstance2();

        // Runs before the intent is checked, so shared initialisation happens even on the
        // early-finish paths below.
        ensureInitialized();

        Intent intent = getIntent();
        if (intent == null) {
            if (!isFinishing())
                finish();
            return;
        }

        String action = intent.getAction();
        this.isFromSelf = intent.getBooleanExtra("is_from_self", false);
        // For the custom action built by openUrlWithAdId, the "open_url" extra takes priority over
        // intent data.
        if ((!StringUtils.isEmpty(action)) && (action.indexOf("com.ss.android.sdk.") == 0)) {
            String openUrl = intent.getStringExtra("open_url");
            if (!StringUtils.isEmpty(openUrl)) {
                this.uri = Uri.parse(openUrl);
            }
        }
        if (this.uri == null) {
            this.uri = intent.getData();
        }
        if (this.uri == null) {
            if (!isFinishing())
                finish();
            return;
        }

        // Reads the "adId" query key; it is -1 when missing and is passed to the tracker as is.
        long adId = getLongQuery("adId");
        String logExtra = getQueryString("log_extra");
        JSONObject extra = new JSONObject();
        try {
            if (!StringUtils.isEmpty(logExtra)) {
                extra.put("log_extra", logExtra);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Only these four hosts send an appback event; feed and detail pick the ad tag, and sdk
        // and openurl pick the label.
        String uriHost = this.uri.getHost();
        if ("sdkfeed".equals(uriHost)) {
            AdEventTracker.onAdEvent(this, "embeded_ad", "sdk_appback", adId, 0L, extra);
        } else if ("sdkdetail".equals(uriHost)) {
            AdEventTracker.onAdEvent(this, "detail_ad", "sdk_appback", adId, 0L, extra);
        } else if ("openurlfeed".equals(uriHost)) {
            AdEventTracker.onAdEvent(this, "embeded_ad", "open_url_appback", adId, 0L, extra);
        } else if ("openurldetail".equals(uriHost)) {
            AdEventTracker.onAdEvent(this, "detail_ad", "open_url_appback", adId, 0L, extra);
        }


        this.downloadAppLogExtra = intent.getStringExtra("bundle_download_app_log_extra");

        this.fromNotification = intent.getBooleanExtra("from_notification", false);
        if (this.fromNotification) {
            this.notificationSource = getQueryString("source");
            // Everything after this point shares one try, so a failure anywhere skips the
            // remaining push statistics without notice.
            try {
                this.messageFrom = intent.getIntExtra("msg_from", -1);
                this.messageId = intent.getIntExtra("msg_id", -1);
                // Runs even when msg_id was absent and messageId is still -1.
                MessageCacheManager.getInstance(this).removeMessage(this.messageId);
                // msg_from 1 logs a notify view and 2 logs an alert view; any other value logs
                // nothing here.
                switch (this.messageFrom) {
                    case 1:
                        PushStatistics.onEvent(this, "news_notify_view", this.messageId, -1L, false);
                        break;
                    case 2:
                        PushStatistics.onEvent(this, "news_alert_view", this.messageId, -1L, false);
                        break;
                }

                int pushMessageFrom = intent.getIntExtra("message_from", -1);
                String extraStr = intent.getStringExtra("message_extra");
                // Push tracking needs both a source and a non-empty payload.
                if (pushMessageFrom != -1 && !StringUtils.isEmpty(extraStr)) {
                    SsPushManager.inst().trackPush(getApplicationContext(), pushMessageFrom, extraStr);
                }

                String pushType;
                int imageType = intent.getIntExtra("notification_image_type", 0);
                // Image type 1 maps to big_picture, 2 to small_picture, and anything else,
                // including the missing default 0, maps to normal.
                switch (imageType) {
                    case 1:
                        pushType = "big_picture";
                        break;
                    case 2:
                        pushType = "small_picture";
                        break;
                    default:
                        pushType = "normal";
                        break;
                }
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("push_type", pushType);
                PushStatistics.onEvent(this, "news_push_click", this.messageId, -1L, false, jsonObject);
            } catch (Exception ignored) {
            }
        }

        // host must be set before dispatch because createCommonIntent chooses its target from it.
        parseHostAndPath();
        dispatch();
        if (Logger.debug())
            Logger.d("AdsAppBaseActivity", "onCreate end");
        // Reached on every path that got a uri, whether a common screen was launched or
        // initContent ran.
        finish();

    }

    @Override
    protected void onNewIntent(Intent newIntent) {
        super.onNewIntent(newIntent);
        if (Logger.debug())
            Logger.d("AdsAppBaseActivity", "onNewIntent start task_id = " + getTaskId());
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (Logger.debug())
            Logger.d("AdsAppBaseActivity", "onPause start task_id = " + getTaskId());
    }


    /**
     * Returns true only when an intent was built and startActivity did not throw; on false,
     * dispatch falls back to initContent.
     */
    private boolean startCommonActivity() {
        boolean result = false;
        if (Logger.debug())
            Logger.d("AdsAppBaseActivity", "startCommonActivity start");
        Intent intent = createCommonIntent();
        if (intent != null) {
            if (this.fromNotification) {
                intent.putExtra("from_notification", true);
                if (!StringUtils.isEmpty(this.notificationSource)) {
                    intent.putExtra("notification_source", this.notificationSource);
                }
            }
            try {
                // Links started by this app's own open helpers carry is_from_self and keep the
                // current task; all others get a new task.
                if (!this.isFromSelf) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                startActivity(intent);
                result = true;
            } catch (Exception ignored) {
            }
        }
        return result;
    }

    /**
     * An empty host gives the app's own launch intent, "feedback" gives FeedbackActivity with the
     * configured app key, and any other host gives null so that the subclass handles it.
     */
    private Intent createCommonIntent() {
        Intent result = null;
        if (StringUtils.isEmpty(this.host)) {
            result = IntentUtils.getLaunchIntent(this, getPackageName());
        } else if ("feedback".equals(this.host)) {
            result = new Intent(this, FeedbackActivity.class);
            result.putExtra("key_appkey", this.settings.getAppConfig().getFeedbackAppKey());
        }
        return result;
    }
}
