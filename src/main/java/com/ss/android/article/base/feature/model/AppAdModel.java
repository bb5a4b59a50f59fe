/*
 * Holds the fields of an app-download or call ad read from JSON and carries out what happens when
 * the user taps it. handleAdClick first tries to open the app through openUrl or its launch
 * intent; failing that, depending on the click type, it opens the landing page, shows a confirm
 * dialog, or passes on to handleDownloadClick. handleDownloadClick either steers an existing
 * download through DownloadManager and records its timing in AdDownloadTracker, or starts a new
 * download, on Android M and later only after the storage permission is requested. The from value
 * picks the event tags and, through mapDownloadCategory, the downloadCategory field that every
 * event logged afterwards carries, so both click handlers call mapDownloadCategory before logging.
 */
package com.ss.android.article.base.feature.model;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.ad.open.AdModel;
import com.ss.android.ad.open.AdOpener;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.download.AdDownloadTracker;
import com.ss.android.article.base.feature.download.AdDownloadTracker.DownloadRecord;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.download.DownloadInfo;
import com.ss.android.common.download.DownloadStatusListener;
import com.ss.android.common.download.DownloadManager;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.activity.browser.BrowserActivity;
import com.ss.android.newmedia.util.AppUtil;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AppAdModel
  extends AdModel
{
  /**
   * Category sent with each logged event; set by mapDownloadCategory on each click and 0 until
   * then.
   */
  protected int downloadCategory = 0;
  public int displayType = 0;
  public int adType;
  public String appVersion;
  public String label;
  public String source;
  public List<ImageInfo> imageList;
  public ImageInfo image;
  public String title;
  public String description;
  // the text of the ad's action button ("下载", "立即拨打" ...); empty for the default
  public String buttonText;
  // the number a call ad dials (phone_number)
  public String phoneNumber;
  // where the ad's button shows: 1 only on the article page, otherwise in the feed
  public int status;
  // when the user last tapped the ad's button (ms)
  public long clickTime;
  /**
   * Set once a download of an ad with a confirm message is under way; after that, click type 1
   * only logs pause or continue instead of opening the page again.
   */
  public boolean downloadStarted = false;
  /**
   * Makes the button click (click source 2) reported at most once per instance.
   */
  private boolean clickReported = false;
  
  public AppAdModel(int displayType)
  {
    this.displayType = displayType;
  }
  
  void handleDownloadClick(Context context, DownloadInfo downloadInfo, DownloadStatusListener listener, long adId, long clickSource, JSONObject extra, int from)
  {
    String downloadTag = null;
    String clickTag = null;
    // from picks the tag pair, e.g. 1 gives feed_download_ad for download events and embeded_ad
    // for the click; 6 and 7 use one tag for both, and unknown values leave both null.
    switch (from)
    {
    case 1:
      downloadTag = "feed_download_ad";
      clickTag = "embeded_ad";
      break;
    case 2:
      downloadTag = "detail_download_ad";
      clickTag = "detail_ad";
      break;
    case 3:
      downloadTag = "comment_download_ad";
      clickTag = "comment_ad";
      break;
    case 4:
      downloadTag = "wap";
      clickTag = "wap";
      break;
    case 5:
      downloadTag = "detail_download_ad";
      clickTag = "detail_ad";
      break;
    case 6:
      clickTag = "detail_download_ad";
      downloadTag = "detail_download_ad";
      break;
    case 7:
      clickTag = "feed_download_ad";
      downloadTag = "feed_download_ad";
      break;
    default:
      break;
    }
    mapDownloadCategory(from);
    // A button click on a failed download (status 16) first logs click and click_start for from 7,
    // or only click_start for from 6.
    if ((clickSource == 2L) && (downloadInfo != null) && (downloadInfo.status == 16))
    {
      if (from == 7)
      {
        reportEvent(context, downloadTag, "click", adId, 2L, extra, from);
        reportEvent(context, downloadTag, "click_start", adId, 2L, extra, from);
      }
      else if (from == 6)
      {
        reportEvent(context, downloadTag, "click_start", adId, 2L, extra, from);
      }
    }
    if ((clickSource == 2L) && (!clickReported))
    {
      reportEvent(context, clickTag, "click", adId, 2L, extra, from);
      clickReported = true;
    }
    // When in-app downloads are allowed, a known download for an app not yet installed is steered
    // through DownloadManager; a null downloadInfo or an installed app starts a new download
    // instead.
    if (AppData.getInstance3().isAllowInsideDownloadManager())
    {
      if ((downloadInfo != null) && (!IntentUtils.isAppInstalled(context, packageName)))
      {
        DownloadManager.getInstance().handleStatusClick(context, downloadInfo.status, downloadInfo.id, null);
        if (downloadInfo.id >= 0L)
        {
          // A download with no known total size is handled as failed, so it falls to the status 16
          // branch and gets a fresh tracker record.
          if (downloadInfo.totalBytes == 0L) {
            downloadInfo.status = 16;
          }
          switch (downloadInfo.status)
          {
          case 1:
          case 2:
          {
            DownloadRecord record = AdDownloadTracker.getRecord(adId);
            Logger.log("AppAd, handleButtonClick, mId = " + adId + ", DownloadManager.STATUS_PENDING or DownloadManager.STATUS_RUNNING");
            if (record != null)
            {
              // Pending or running: the time since the last start is added to spendTime and the
              // clock restarts, e.g. started at 1000 ms and clicked at 4000 ms adds 3000 ms.
              record.spendTime += System.currentTimeMillis() - record.startTime;
              record.startTime = System.currentTimeMillis();
              Logger.log("AppAd, handleButtonClick, mId = " + adId + ", DownloadManager.STATUS_PENDING or DownloadManager.STATUS_RUNNING, info.spendTime" + record.spendTime);
              AdDownloadTracker.saveRecord(record, false);
            }
            break;
          }
          case 4:
          {
            Logger.log("AppAd, handleButtonClick, mId = " + adId + ", DownloadManager.STATUS_PAUSED");
            DownloadRecord record = AdDownloadTracker.getRecord(adId);
            if (record != null)
            {
              // Paused: only the clock restarts, so time spent paused is not added to spendTime.
              record.startTime = System.currentTimeMillis();
              AdDownloadTracker.saveRecord(record, false);
            }
            break;
          }
          case 16:
            Logger.log("AppAd, handleButtonClick, mId = " + adId + ", DownloadManager.STATUS_FAILED");
            AdDownloadTracker.saveRecord(new DownloadRecord(adId, System.currentTimeMillis(), 0L), false);
            AdEventLogger.logUmengAdEvent(context, downloadTag, "download_failed", adId, 0L, extra, downloadCategory);
            break;
          default:
            break;
          }
        }
        if (clickSource == 2L)
        {
          try
          {
            // Errors while logging the status are swallowed so the listener registration below
            // still runs.
            handleDownloadStatus(downloadInfo, context, downloadTag, "", adId, clickSource, extra, from);
          }
          catch (Exception exception) {}
        }
        if ((downloadInfo.id >= 0L) && (listener != null)) {
          DownloadManager.getInstance().registerDownloadListener(context, downloadInfo.id, listener, String.valueOf(adId), from, logExtra);
        }
      }
      else
      {
        // downloadExtra carries the click tag plus the download url and ad id for the download
        // started below.
        JSONObject downloadExtra = new JSONObject();
        JSONObject extJson = new JSONObject();
        try
        {
          extJson.put("url", downloadUrl);
          extJson.put("ad_id", adId);
          downloadExtra.put("label", clickTag);
          downloadExtra.put("ext_json", extJson);
        }
        catch (JSONException exception) {}
        // On M and later the download starts from the permission callback, and a context that is
        // not an Activity starts nothing here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
          if ((context instanceof Activity)) {
            PermissionManager.getInstance().requestPermissions((Activity)context, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, new DownloadStartAction(this, context, downloadExtra, listener, from, downloadTag, extra, clickSource, clickTag));
          }
        }
        else
        {
          long downloadId = AppUtil.startDownloadSimple(downloadUrl, appName, context, true, downloadExtra);
          // Tracking, the listener and click_start need a valid id and a listener; a negative id
          // logs download_failed, while a valid id without a listener logs nothing.
          if ((downloadId >= 0L) && (listener != null))
          {
            AdDownloadTracker.saveRecord(new DownloadRecord(adId, System.currentTimeMillis(), 0L), false);
            DownloadManager.getInstance().registerDownloadListener(context, downloadId, listener, String.valueOf(adId), from, logExtra);
            AdEventLogger.logUmengAdEvent(context, downloadTag, "click_start", adId, 0L, extra, downloadCategory);
            if ((clickSource == 2L) && (from == 1)) {
              AdEventLogger.logUmengAdEvent(context, clickTag, "feeds_download", adId, 0L, extra, 2);
            }
            if (!StringUtils.isEmpty(confirmMessage)) {
              downloadStarted = true;
            }
          }
          else if (downloadId < 0L)
          {
            AdEventLogger.logUmengAdEvent(context, downloadTag, "download_failed", adId, 0L, extra, downloadCategory);
          }
        }
      }
    }
    else
    {
      // Without the in-app manager, a download is started and a tracker record saved; no listener
      // is registered and no event is logged here.
      JSONObject downloadExtra = new JSONObject();
      JSONObject extJson = new JSONObject();
      try
      {
        extJson.put("url", downloadUrl);
        extJson.put("ad_id", adId);
        downloadExtra.put("label", clickTag);
        downloadExtra.put("ext_json", extJson);
      }
      catch (JSONException exception) {}
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
      {
        if ((context instanceof Activity)) {
          PermissionManager.getInstance().requestPermissions((Activity)context, new String[] { "android.permission.WRITE_EXTERNAL_STORAGE" }, new DownloadCheckAction(this, context, downloadExtra));
        }
      }
      else if (AppUtil.startDownloadSimple(downloadUrl, appName, context, true, downloadExtra) >= 0L)
      {
        AdDownloadTracker.saveRecord(new DownloadRecord(adId, System.currentTimeMillis(), 0L), false);
      }
    }
  }
  
  private void setImageList(JSONArray array)
  {
    // imageList stays null unless at least one image parsed, so callers test for null rather than
    // for an empty list.
    imageList = null;
    List list = ImageInfo.optImageList(array, false);
    if ((list != null) && (!list.isEmpty())) {
      imageList = list;
    }
  }
  
  public static boolean isSupportedType(int type)
  {
    return (type == 2) || (type == 1) || (type == 4) || (type == 3);
  }
  
  private void mapDownloadCategory(int from)
  {
    // Resets to 0 first so an unknown from does not keep an earlier click's category; e.g. from 7
    // gives 2, from 5 gives 1, from 4 gives 5.
    downloadCategory = 0;
    switch (from)
    {
    case 1: 
    case 7: 
      downloadCategory = 2;
      break;
    case 2: 
    case 5: 
    case 6: 
      downloadCategory = 1;
      break;
    case 3: 
      downloadCategory = 0;
      break;
    case 4:
      downloadCategory = 5;
      break;
    default:
      break;
    }
  }
  
  public void openBrowser(Context context, int from)
  {
    // A web url that is not http opens nothing.
    if (MediaUtils.isHttpUrl(webUrl))
    {
      Intent intent = new Intent(context, BrowserActivity.class);
      intent.setData(Uri.parse(webUrl));
      if (!StringUtils.isEmpty(webTitle)) {
        intent.putExtra("title", webTitle);
      }
      // The download fields are put on the intent only when in-app downloads are allowed.
      if (AppData.getInstance3().isAllowInsideDownloadManager())
      {
        intent.putExtra("bundle_is_from_app_ad", true);
        intent.putExtra("bundle_app_ad_from", from);
        intent.putExtra("bundle_download_url", downloadUrl);
        intent.putExtra("bundle_download_app_name", appName);
        intent.putExtra("bundle_app_package_name", packageName);
        intent.putExtra("bundle_download_app_extra", String.valueOf(adId));
        intent.putExtra("bundle_download_app_log_extra", logExtra);
        intent.putExtra("ad_id", adId);
      }
      intent.putExtra("use_swipe", true);
      context.startActivity(intent);
    }
  }
  
  protected void reportEvent(Context context, String tag, String event, long adId, long value, JSONObject extra, int from)
  {
    // from is not used; the event carries downloadCategory from the last mapDownloadCategory call.
    AdEventLogger.logUmengAdEvent(context, tag, event, adId, value, extra, downloadCategory);
  }
  
  public void handleAdClick(Context context, boolean allowAction, int clickType, DownloadInfo downloadInfo, DownloadStatusListener listener, int from)
  {
    if (context != null)
    {
      String eventTag = null;
      String clickTag = null;
      String openEvent = "open";
      // Tags follow the same from values as handleDownloadClick; from 5 to 7 report an app open as
      // click_open instead of open.
      switch (from)
      {
      case 1:
        eventTag = "embeded_ad";
        clickTag = "embeded_ad";
        break;
      case 2:
        eventTag = "detail_ad";
        clickTag = "detail_ad";
        break;
      case 3:
        eventTag = "comment_ad";
        clickTag = "comment_ad";
        break;
      case 4:
        eventTag = "wap";
        clickTag = "wap";
        break;
      case 5:
        eventTag = "detail_download_ad";
        clickTag = "detail_ad";
        openEvent = "click_open";
        break;
      case 6:
        eventTag = "detail_download_ad";
        clickTag = "detail_download_ad";
        openEvent = "click_open";
        break;
      case 7:
        eventTag = "feed_download_ad";
        clickTag = "feed_download_ad";
        openEvent = "click_open";
        break;
      default:
        break;
      }
      mapDownloadCategory(from);
      JSONObject extra = null;
      // extra is built only when logExtra is non-empty and stays null otherwise or on error.
      try
      {
        if (!StringUtils.isEmpty(logExtra))
        {
          extra = new JSONObject();
          extra.put("log_extra", logExtra);
        }
      }
      catch (Exception exception)
      {
        extra = null;
      }
      // Opening comes first: the openUrl scheme, then the installed app's launch intent; either
      // success logs the open event and ends the click.
      if ((!StringUtils.isEmpty(openUrl)) && (AppUtil.openScheme(context, openUrl, packageName)))
      {
        AdEventLogger.logUmengAdEvent(context, eventTag, openEvent, adId, 0L, extra, downloadCategory);
      }
      else if ((IntentUtils.isAppInstalled(context, packageName)) && (openInstalledApp(context)))
      {
        AdEventLogger.logUmengAdEvent(context, eventTag, openEvent, adId, 0L, extra, downloadCategory);
      }
      else
      {
        boolean downloadFinished = false;
        // downloadFinished is set only for status 8.
        if ((downloadInfo != null) && (downloadInfo.status == 8)) {
          downloadFinished = true;
        }
        try
        {
          // A known download of an ad with a confirm message marks downloadStarted, which click
          // type 1 checks below.
          if ((downloadInfo != null) && (!StringUtils.isEmpty(confirmMessage))) {
            downloadStarted = true;
          }
        }
        catch (Exception exception) {}
        boolean needConfirm = false;
        switch (clickType)
        {
        case 1:
          // Once a download has started, click type 1 only logs pause or continue with value 1 and
          // forwards a finished download to handleDownloadClick; click urls and the click event
          // are not sent again.
          if (downloadStarted)
          {
            if ((downloadInfo != null) && ((downloadInfo.status == 2) || (downloadInfo.status == 1))) {
              AdEventLogger.logUmengAdEvent(context, eventTag, "click_pause_ad", adId, 1L, extra, downloadCategory);
            } else if ((downloadInfo != null) && (downloadInfo.status == 4)) {
              AdEventLogger.logUmengAdEvent(context, eventTag, "click_continue_ad", adId, 1L, extra, downloadCategory);
            }
            if (downloadFinished) {
              handleDownloadClick(context, downloadInfo, listener, adId, 1L, extra, from);
            }
            return;
          }
          AppUtil.sendUrls(clickTrackUrls, context, true);
          AdEventLogger.logUmengAdEvent(context, clickTag, "click", adId, 1L, extra, downloadCategory);
          // The landing page opens directly only when the action is allowed, there is no confirm
          // message and no finished download; a finished download goes to handleDownloadClick and
          // any other case shows the confirm dialog.
          if ((allowAction) && (StringUtils.isEmpty(confirmMessage)) && (!downloadFinished))
          {
            openBrowser(context, from);
            if (from == 1) {
              AdEventLogger.logUmengAdEvent(context, eventTag, "feeds_detail", adId, 0L, extra, 2);
            }
          }
          else if (downloadFinished)
          {
            handleDownloadClick(context, downloadInfo, listener, adId, 1L, extra, from);
          }
          else
          {
            needConfirm = true;
          }
          break;
        case 2:
          // Click type 2 goes straight to the download path with click source 2 when the action is
          // allowed.
          if (allowAction) {
            handleDownloadClick(context, downloadInfo, listener, adId, 2L, extra, from);
          }
          break;
        default:
          break;
        }
        if (needConfirm)
        {
          long adId = this.adId;
          AdOpener.showOpenDialog(context, confirmMessage, appName, "", webUrl, new DownloadConfirmAction(this, context, eventTag, adId, clickType, extra, downloadInfo, listener, from));
        }
      }
    }
  }
  
  protected void handleDownloadStatus(DownloadInfo downloadInfo, Context context, String tag, String label, long adId, long value, JSONObject extra, int from)
  {
    // Logs what the click does for the current status: pause for pending or running, continue for
    // paused, and open or install for status 8 unless from is 2; downloadInfo must not be null.
    switch (downloadInfo.status)
    {
    case 1: 
    case 2: 
      AdEventLogger.logUmengAdEvent(context, tag, "click_pause", adId, value, extra, downloadCategory);
      break;
    case 4:
      AdEventLogger.logUmengAdEvent(context, tag, "click_continue", adId, value, extra, downloadCategory);
      break;
    case 8: 
      if (from != 2)
      {
        if (IntentUtils.isInstalledApp(context, packageName))
        {
          AdEventLogger.logUmengAdEvent(context, tag, "click_open", adId, value, extra, downloadCategory);
          break;
        }
        AdEventLogger.logUmengAdEvent(context, tag, "click_install", adId, value, extra, downloadCategory);
      }
      break;
    default:
      break;
    }
  }
  
  @Override
  public void extractFields(JSONObject json)
  {
    // Base fields are read first; a null json leaves only what the base class set.
    super.extractFields(json);
    if (json == null) {
      return;
    }
    adType = getAdType(json);
    source = json.optString("source");
    label = json.optString("label");
    description = json.optString("description");
    title = json.optString("title");
    buttonText = json.optString("button_text");
    phoneNumber = json.optString("phone_number");
    status = json.optInt("status");
    // The second argument is true only for display type 2.
    image = ImageInfo.fromJson(json.optJSONObject("image"), displayType == 2);
    setImageList(json.optJSONArray("image_list"));
    webUrl = json.optString("web_url");
    webTitle = json.optString("web_title");
  }
  
  @Override
  public boolean isValid()
  {
    if (adType != 1) {}
    // The result is exactly the base class's validity.
    while (!super.isValid()) {
      return false;
    }
    return true;
  }
  
  /**
   * The advertised app is installed already, so its download ad has nothing to offer.
   */
  public boolean shouldFilter(Context context)
  {
    return !StringUtils.isEmpty(packageName) && IntentUtils.isInstalledApp(context, packageName);
  }

  /**
   * The ad's open url leads into an app on the device.
   */
  public boolean isPlayable(Context context)
  {
    return !StringUtils.isEmpty(openUrl) && AppUtil.canOpenUrl(context, packageName, openUrl);
  }

  /**
   * Returns false rather than throwing when there is no package, no launch intent or the start
   * fails, so handleAdClick falls through to the download path.
   */
  private boolean openInstalledApp(Context context)
  {
    if (StringUtils.isEmpty(packageName)) {
      return false;
    }
    try
    {
      Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
      if (intent == null) {
        return false;
      }
      // Starting an activity from a non-Activity context needs FLAG_ACTIVITY_NEW_TASK.
      if (!(context instanceof Activity)) {
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
      }
      context.startActivity(intent);
      return true;
    }
    catch (Exception exception)
    {
      return false;
    }
  }

  public boolean hasThreeImages()
  {
    // True only for exactly three images, none of them null.
    if ((imageList == null) || (imageList.size() != 3)) {
      return false;
    }
    for (int i = 0; i < 3; i++) {
      if (imageList.get(i) == null) {
        return false;
      }
    }
    return true;
  }
}
