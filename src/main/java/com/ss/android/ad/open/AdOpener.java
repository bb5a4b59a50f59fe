/*
 * Turns ad payloads and ad clicks into open actions. parse builds an AdOpener from JSON, and open
 * either shows a choice dialog or launches a page for it. onAdClick logs the click, then tries a
 * detail page, a download (direct or after a dialog) or the web url. openUrl tries the SDK route,
 * then an intent for the open url, then the in-app browser. ClickCallback carries the ad id, log
 * extra and labels, so each route reports through logOpenEvent.
 */
package com.ss.android.ad.open;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.bytedance.article.depend.manager.CommodityBCProxy;
import com.bytedance.article.depend.manager.KeplerAdProxy;
import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.account.model.TokenStore;
import com.ss.android.ad.AdBackFlow;
import com.ss.android.ad.AdManager;
import com.ss.android.ad.R;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.theme.DialogFactory;
import com.ss.android.newmedia.activity.browser.BrowserActivity;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AdOpener {
    private static final String TAG = AdOpener.class.getSimpleName();

    public List<String> trackUrls;
    public String displayTemplate;
    public String displayInfo;
    public String openUrl;
    public String downloadUrl;
    public String webUrl;
    public String appName;
    public String packageName;
    public long displayDuration;
    /**
     * Fixed at construction; parse only sets "app" or "web", and open treats any value other than
     * "web" as an app.
     */
    public final String type;
    public long adId;
    public String logExtra;
    public boolean enabled;
    /** Set by the feed on the tips of a refresh: more cells wait in the local cache. */
    public boolean hasMoreLocal;
    /** Set by the feed on the tips of a refresh: the answer repeated cells already shown. */
    public boolean hasDuplicate;

    public AdOpener(String type) {
        this.type = type;
    }

    /**
     * Returns null for any type other than "app" or "web", and a missing "type" key makes
     * getString throw JSONException. Missing optional keys come back as empty strings or 0.
     */
    public static AdOpener parse(JSONObject object) throws JSONException {
        String type = object.getString("type");
        if (!"app".equals(type) && !"web".equals(type)) { return null; }

        AdOpener ad = new AdOpener(type);

        ad.displayInfo = object.optString("display_info");
        ad.displayTemplate = object.optString("display_template");
        ad.openUrl = object.optString("open_url");
        ad.downloadUrl = object.optString("download_url");
        ad.webUrl = object.optString("web_url");
        ad.appName = object.optString("app_name");
        ad.packageName = object.optString("package_name");
        ad.displayDuration = object.optLong("display_duration");
        ad.adId = object.optLong("id");
        // A one-element array acts as an out parameter: parseTrackUrls returns the track urls and
        // leaves the log extra in slot 0.
        String[] logOut = new String[1];
        ad.trackUrls = AdModel.parseTrackUrls(object, logOut);
        ad.logExtra = logOut[0];

        return ad;
    }

    /**
     * backUrlTag becomes the browser's title extra and flags its orientation extra; neither one
     * affects the SDK or intent attempts.
     */
    public static void openUrl(Context context, String openUrl, String webUrl, String backUrlTag,
                               int flags, boolean forbidden,
                               ClickCallback callback) {
        if (context == null) {return;}

        // The browser is reached only when openUrl is non-empty and both tryOpenSdk and
        // tryOpenIntent return false. With an empty openUrl the condition is already true, so
        // nothing opens even when webUrl is set. The || short-circuits, so tryOpenIntent runs only
        // after tryOpenSdk declined.
        if (!(StringUtils.isEmpty(openUrl) ||
                tryOpenSdk(context, openUrl, webUrl, callback) ||
                tryOpenIntent(context, openUrl, callback))) {
            if (!StringUtils.isEmpty(webUrl)) {
                openBrowser(context, webUrl, forbidden, backUrlTag, flags, callback);
            }
        }
    }

    public static void onAdClick(Context context, String openUrl, String detailUrl,
                                 String downloadUrl, String webUrl, long adId,
                                 String appName, boolean reusePackage, boolean forbidden,
                                 String adLabel, String openUrlLabel, String downloadUrlLabel, String title, String downloadHint,
                                 String downloadDialogBody, boolean defaultHint, String logExtra) {
        if (context == null) {return;}

        // Empty labels fall back to embeded_ad for the ad and open for the open event;
        // downloadUrlLabel gets no default and is passed on as given.
        String adLabelNew = StringUtils.isEmpty(adLabel) ? "embeded_ad" : adLabel;

        String openUrlLabelNew = StringUtils.isEmpty(openUrlLabel) ? "open" : openUrlLabel;

        // extJson stays null unless logExtra is set, and then it holds only log_extra. Every event
        // logged here and the download dialog's callback share it.
        JSONObject extJson = null;
        try {
            if(!StringUtils.isEmpty(logExtra)){
                extJson = new JSONObject();
                extJson.put("log_extra",logExtra);
            }
        } catch (Exception e) {
            extJson = null;
        }
        // The click is logged before any route is tried, so it is recorded even when nothing
        // opens.
        AdEventTracker.logEvent(context, adLabelNew, "click", adId, 0, extJson);

        // The detail route goes first. AdManager returns false when it has no AdService delegate,
        // and the download and web routes are then tried.
        if (AdManager.getInstance().tryOpenDetail(context, openUrl, detailUrl)) {
            AdEventTracker.logEvent(context, adLabelNew, openUrlLabelNew, adId, 0, extJson);
        } else if (!StringUtils.isEmpty(downloadUrl)) {

            // The download starts without a dialog when defaultHint is set and the dialog body is
            // empty, or when both title and downloadHint are empty. For example, defaultHint
            // false, title "Game" and an empty hint lead to the dialog. defaultHint true with an
            // empty body starts the download.
            if ((defaultHint && StringUtils.isEmpty(downloadDialogBody)) ||
                    (StringUtils.isEmpty(title) && StringUtils.isEmpty(downloadHint))) {
                // start the download
                JSONObject modelObj = new JSONObject();
                // The model is {label, ext_json:{url, ad_id}}. A JSONException while filling it is
                // ignored, and the model goes out as far as it was built.
                JSONObject extJsonObj = new JSONObject();
                try {
                    extJsonObj.put("url", downloadUrl);
                    extJsonObj.put("ad_id", adId);
                    modelObj.put("label", adLabelNew);
                    modelObj.put("ext_json", extJsonObj);
                } catch (JSONException e) {
                }
                // From Android M on, storage access is a runtime permission, so the download waits
                // for DownloadPermissionCallback.onGranted. With a context that is not an
                // Activity, this branch starts no download.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    if (context instanceof Activity) {
                        PermissionManager.getInstance()
                                .requestPermission((Activity) context, new String[]{
                                                Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        new DownloadPermissionCallback(downloadUrl, appName, context, modelObj));
                    }
                } else {
                    AdManager.getInstance()
                            .downloadApp(downloadUrl, appName, context, true,
                                    true, true, false, modelObj);
                }
                // The download label is logged whether the permission was granted, denied or never
                // requested.
                AdEventTracker.logEvent(context, adLabelNew, downloadUrlLabel, adId, 0, extJson);
            } else {
                // Otherwise the user confirms first; AdDownloadCallback receives the download url,
                // ad id, labels, app name and extJson for that choice.
                showOpenDialog(context, downloadDialogBody, title, downloadHint, null,
                        new AdDownloadCallback(downloadUrl, adId, adLabelNew,context, appName, adLabelNew, downloadUrlLabel,
                                extJson));
            }
        } else if (!StringUtils.isEmpty(webUrl)) {
            // appName is passed as backUrlTag, so it becomes the browser title; the ClickCallback
            // reports openUrlLabelNew through reportLabel from whichever route runs.
            openUrl(context, openUrl, webUrl, appName, 0, forbidden,
                    new ClickCallback(context, adLabelNew, openUrlLabelNew, adId,logExtra));
        }
    }

    /**
     * Shows a confirm dialog whose confirm, cancel and back-out actions each hand the same
     * OpenCallback to their own listener. The context must not be null, since it builds the
     * dialog.
     */
    public static void showOpenDialog(Context context, String hintBody,
                                      String title, String buttonText, String aliasName,
                                      OpenCallback callback) {
        // With no body, the message comes from the format string, filled with the app name and
        // buttonText; the app name is title, or the default app name string when title is empty.
        // For example, an empty title and buttonText "Install" fill in the default name and
        // "Install".
        if (StringUtils.isEmpty(hintBody)) {
            String app = StringUtils.isEmpty(title) ? context.getString(R.string.ad_default_app_name) : title;
            hintBody = String.format(context.getString(R.string.ad_download_hint_format), app, buttonText);
        }

        ThemedDialog.Builder builder = DialogFactory.createBuilder(context);
        builder.setMessage(hintBody);
        builder.setPositiveButton(R.string.ad_download_confirm, new DetailClickListener(callback));
        builder.setOnCancelListener(new BackClickListener(callback));
        builder.setNegativeButton(R.string.ad_download_cancel, new UpdateDetailFragment(callback));
        builder.show();
    }

    private static void openBrowser(Context context, String url, boolean forbidden,String backUrlTag, int flags, ClickCallback callback) {
        if (StringUtils.isEmpty(url)) {return;}
        // Without a callback the ad id is 0 and the log extra is empty, so no log extra extra is
        // attached.
        long adId = 0;
        String logExtra = "";
        if(callback != null){
            adId = callback.adId;
            logExtra = callback.logExtra;
        }
        try {
            // Web urls open in the in-app BrowserActivity with swipe, ad id, title and orientation
            // extras; any other scheme goes to the system through ACTION_VIEW.
            if (MediaUtils.isHttpUrl(url)) {
                Intent intent = new Intent(context, BrowserActivity.class);
                intent.putExtra("use_swipe", forbidden);
                intent.putExtra("ad_id", adId);
                if(!StringUtils.isEmpty(logExtra)){
                    intent.putExtra("bundle_download_app_log_extra",logExtra);
                }
                if (!StringUtils.isEmpty(backUrlTag)) {
                    intent.putExtra("title", backUrlTag);
                }
                intent.putExtra("orientation", flags);
                intent.setData(Uri.parse(url));
                context.startActivity(intent);
            } else {
                Uri parseUri= Uri.parse(url);
                Intent intent=new Intent(Intent.ACTION_VIEW,parseUri);
                if(!StringUtils.isEmpty(logExtra)){
                    intent.putExtra("bundle_download_app_log_extra",logExtra);
                }
                context.startActivity(intent);
            }
            // The label is reported only after startActivity returns. A failure is printed and
            // swallowed without a report, and the caller learns nothing, since the method returns
            // void.
            if (callback != null) {
                callback.reportLabel();
            }
        } catch (Exception ex) {
           ex.printStackTrace();
        }

    }

    private static boolean tryOpenIntent(Context context, String openUrl, ClickCallback callback) {

        boolean result;
        if (StringUtils.isEmpty(openUrl)) {
            result = false;
        } else {
            long adId = 0;
            String logExtra = "";
            if(callback != null){
                adId = callback.adId;
                logExtra = callback.logExtra;
            }

            // The __back_url__ placeholder is replaced with the detail back-flow address carrying
            // adId and log_extra, so the target app receives that return address.
            if (openUrl.contains("__back_url__")) {
                UrlBuilder builder = new UrlBuilder(AdBackFlow.OPEN_URL_DETAIL_BACK_FLOW);
                builder.addLongParam("adId", adId);
                builder.addStringParam("log_extra", logExtra);
                openUrl = openUrl.replace("__back_url__", builder.buildUrl());
            }

            try {
                Uri uri = Uri.parse(openUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(uri);

                // canHandle decides between launching the app and the web fallback. Both branches
                // report the label, and the open_url extra carries the rewritten url.
                if (IntentUtils.canHandle(context, intent)) {// goto app
                    intent.putExtra("open_url", openUrl);
                    if(!StringUtils.isEmpty(logExtra)){
                        intent.putExtra("bundle_download_app_log_extra",logExtra);
                    }
                    context.startActivity(intent);
                    Logger.debug(TAG, "open url call sdk success");
                    result = true;
                    if (callback != null) {
                        callback.reportLabel();
                        callback.reportOpenUrlApp();
                    }
                } else {// goto H5
                    // Returning false lets openUrl fall through to the browser, after open_url_h5
                    // has already been logged.
                    result = false;
                    if (callback != null) {
                        callback.reportLabel();
                        callback.reportOpenH5();
                    }
                }
            } catch (Exception e) {
                // A parse or start failure logs open_url_abnormal without the label and returns
                // false, so openUrl still tries the browser.
                if (callback != null) {
                    callback.reportOpenAbnormal();
                }
                result = false;
            }

        }
        return result;
    }

    private static boolean tryOpenSdk(Context context, String openUrl, String webUrl, ClickCallback callback) {
        boolean result = false;
        // Only open urls with one of the two SDK scheme prefixes are considered; the route itself
        // is chosen by the host of webUrl, not of openUrl.
        if (!(StringUtils.isEmpty(openUrl)) &&
                (openUrl.startsWith("jdsdk://") || openUrl.startsWith("taobaosdk://"))) {
            long adId = 0;
            String logExtra = "";
            if(callback != null){
                adId = callback.adId;
                logExtra = callback.logExtra;
            }
            try {
                String host = Uri.parse(webUrl).getHost();
                // Without a host there is no route, so the method returns false before any report.
                if (StringUtils.isEmpty(host))
                    return result;
                // The first route needs the feed switch, a host in its listed store domains and
                // the store app installed. It passes webUrl, plus a back_url built from the
                // sdkdetail back-flow address, to the commodity proxy.
                if (AdBackFlow.isOpenUrlFeedEnabled() &&
                        (host.contains(".taobao.com") || host.contains(".tmall.com")
                                || host.equalsIgnoreCase("tb.cn"))) {
                    if (!IntentUtils.isPackageInstalled(context, "com.taobao.taobao")) {
                        return result;
                    }
                    HashMap<String, String> hashMap = new HashMap<>();
                    UrlBuilder builder = new UrlBuilder("snssdk" + TokenStore.getToken() + "://sdkdetail/back_flow");
                    builder.addLongParam("adId", adId);
                    builder.addStringParam("log_extra", logExtra);
                    hashMap.put("back_url", builder.buildUrl());

                    // load is called before every onEvent; an exception from either call leaves
                    // result false.
                    CommodityBCProxy.get().load();
                    CommodityBCProxy.get().onEvent(context, webUrl, hashMap);
                    if (callback != null) {
                        result = true;
                        callback.reportSdkApp();
                    }
                    result = true;
                } else if (AdBackFlow.isOpenUrlDetailEnabled() && host.contains(".jd.com")) {
                    AdBackFlow.QueryBuilder queryBuilder = new AdBackFlow.QueryBuilder();
                    queryBuilder.put("type", "4");
                    queryBuilder.put("url", JSONObject.quote(webUrl));
                    KeplerAdProxy.get().load();
                    KeplerAdProxy.get().report(queryBuilder.toJsonString(), "detail");
                    if (callback != null) {
                        callback.reportSdkH5();
                    }
                    result = true;
                }
            } catch (Exception ex) {
                Logger.debug(TAG, ex.toString());
            }
            // reportLabel runs only on success, after the route's own sdk_app or sdk_h5 report.
            if (result && (callback != null)) {
                callback.reportLabel();
            }

        }
        return result;
    }

    /**
     * Fills the defaults embeded_ad and click, wraps logExtra as log_extra when present, and
     * forwards retryCount to AdEventLogger. A null context logs nothing.
     */
    private static void logOpenEvent(Context context, String adLabel, String eventLabel, long adId,String logExtra, int retryCount) {
        if (context == null) {return;}
        String mAdLabel = StringUtils.isEmpty(adLabel) ? "embeded_ad" :adLabel;
        String mEventLabel = StringUtils.isEmpty(eventLabel) ? "click": eventLabel;
        JSONObject extJson = null;
        try {
            if(!StringUtils.isEmpty(logExtra)){
                extJson = new JSONObject();
                extJson.put("log_extra",logExtra);
            }
        } catch (Exception e) {
            extJson = null;
        }
        AdEventLogger.logUmengAdEvent(context, mAdLabel, mEventLabel, adId, 0, extJson,retryCount);
    }




    /**
     * Returns false only for a null context; every other path returns true, even when nothing
     * opened or a start failed.
     */
    public boolean open(Context context) {
        boolean result = true;
        if (context == null) {
            result = false;
        } else if ("web".equals(type)) {
            // For web ads an empty webUrl opens nothing, and start errors are swallowed.
            try {
                if (!StringUtils.isEmpty(webUrl)) {
                    Intent intent = new Intent(context, BrowserActivity.class);
                    intent.setData(Uri.parse(webUrl));
                    context.startActivity(intent);
                }
            } catch (Exception e) {}
        } else {
            // For app ads the dialog offers a web button and a download button for whichever urls
            // are set, and each listener holds this opener and the context.
            ThemedDialog.Builder builder = DialogFactory.createBuilder(context);
            builder.setMessage(String.format(context.getString(R.string.ad_open_app_format), appName));
            boolean hasButton = false;

            if (!StringUtils.isEmpty(webUrl)) {
                builder.setNeutralButton(R.string.ad_open_web, new LoadTaskCallback(this, context));
                hasButton = true;
            }

            if (!StringUtils.isEmpty(downloadUrl)) {
                builder.setPositiveButton(R.string.ad_download, new DetailLoadListener(this, context));
                hasButton = true;
            }

            // Cancel is added only beside another button. With neither url set, no dialog is shown
            // and openUrl is launched directly: in the browser for web urls, through ACTION_VIEW
            // otherwise.
            if (hasButton) {
                builder.setNegativeButton(R.string.ad_cancel, new ActionClickListener(this, context));
                builder.show();
            } else {
                try {
                    if (!StringUtils.isEmpty(openUrl)) {
                        if (MediaUtils.isHttpUrl(openUrl)) {
                            Intent intent = new Intent(context, BrowserActivity.class);
                            intent.setData(Uri.parse(openUrl));
                            context.startActivity(intent);
                        } else {
                            Uri parseUri = Uri.parse(openUrl);
                            Intent intent = new Intent(Intent.ACTION_VIEW, parseUri);
                            context.startActivity(intent);
                        }
                    }
                } catch (Exception e) {}
            }
        }
        return result;
    }


    /**
     * Per-click report context handed down the open routes. Each report method logs one fixed
     * event name, and reportLabel logs the caller's label only when it is non-empty. All of them
     * pass adId, logExtra and retryCount through logOpenEvent.
     */
    public static class ClickCallback {
         public String adTag;
         public Context context;
         public long adId;
         public String logExtra;
         public String label;
         /**
          * Stays 0 with the five-argument constructor; only the six-argument one sets it.
          */
         public int retryCount = 0;

         public ClickCallback(Context context, String adTag, String reportLabel, long adId,String logExtra) {
             super();
             this.adTag = adTag;
             this.context = context;
             this.adId = adId;
             this.logExtra = logExtra;
             this.label = reportLabel;
         }

         public ClickCallback(Context context, String adTag, String reportLabel, long adId,String logExtra,int retryCount) {
             super();
             this.adTag = adTag;
             this.context = context;
             this.adId = adId;
             this.logExtra = logExtra;
             this.label = reportLabel;
             this.retryCount = retryCount;
         }

         public void reportOpenUrlApp(){
             logOpenEvent(context, adTag, "open_url_app", adId,logExtra,retryCount);
         }

         public void reportSdkH5(){
             logOpenEvent(context,adTag,"sdk_h5",adId,logExtra,retryCount);
         }

         public void reportSdkApp(){
             logOpenEvent(context,adTag,"sdk_app",adId,logExtra,retryCount);
         }

         public void reportOpenH5(){
             logOpenEvent(context,adTag,"open_url_h5",adId,logExtra,retryCount);
         }

         public void reportOpenAbnormal(){
             logOpenEvent(context,adTag,"open_url_abnormal",adId,logExtra,retryCount);
         }

         public void reportLabel(){
             if(!StringUtils.isEmpty(label)){
                 logOpenEvent(context,adTag,label,adId,logExtra,retryCount);
             }
         }

    }

    /**
     * The callback type that showOpenDialog passes to its listeners; AdDownloadCallback is one
     * implementation.
     */
    public interface OpenCallback {
        void onOpenUrl();
        void onOpenH5();
        void onOpenApp();
    }

}
