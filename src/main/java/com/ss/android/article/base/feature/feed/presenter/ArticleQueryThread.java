/*
 * Loads one page of feed cells for an ArticleQueryObj, either from the local ArticleDataStore or
 * from the network, and posts the filled query object back through a Handler. run4Local uses
 * loadLocalData. run uses loadNetworkData, which builds a request URL by queryType, sends it
 * through Retrofit with retries chosen by getRetryAction, checks the response signature, turns the
 * "data" array into CellRef objects and writes them to the store. Separate static helpers fetch a
 * single article's info and its detail body, trying a list of hosts in turn. Host lists, error
 * counters, recent-apps counters and the cached cell location are static, so every instance shares
 * them.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Address;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.article.common.log.TokenGenerator;
import com.bytedance.article.common.network.utils.RetrofitUtils;
import com.bytedance.article.depend.manager.GsonProxy;
import com.bytedance.common.utility.DigestUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.prefs.SpEditorUtils;
import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.ss.android.ad.open.AdOpener;
import com.ss.android.article.base.IArticleApi;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.app.RequestValidator;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.refresh.RefreshManager;
import com.ss.android.article.common.entity.ConcernEntity;
import com.ss.android.article.common.module.LinkInfo;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.location.LocationProvider;
import com.ss.android.common.request.RequestConfig;
import com.ss.android.common.retry.RetryPolicy;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.http.legacy.HttpHeader;
import com.ss.android.http.legacy.message.HttpMessage;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.model.BaseItem;
import com.ss.android.newmedia.BaseApplication;
import com.ss.android.newmedia.forward.RecentAppsHelper;
import com.ss.android.newmedia.util.AppUtil;

import java.io.EOFException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Response;

/**
 * One instance serves one query. Both loaders write their results and errors into the shared
 * queryObj rather than returning data, and the Handler receives that same object.
 */
public class ArticleQueryThread extends JsonHelper {
  /**
   * Counts reportable feed errors since the last successful parse, which resets it to 0. An error
   * report is sent when the count reaches a multiple of errorReportInterval.
   */
  private static final AtomicInteger errorReportCounter = new AtomicInteger();
  /**
   * How often errors are reported. A negative value is read as 3, and 0 turns off interval
   * reports, because the check requires a value above 0.
   */
  private static int errorReportInterval = 3;
  /**
   * Counts EOFException failures on the OkHttp path. Once it reaches 2, OkHttp is used only when
   * the app's mode is exactly 2 instead of any positive mode. The first such failure also forces
   * an error report.
   */
  private static final AtomicInteger eofErrorCounter = new AtomicInteger();
  /**
   * Number of times the recent-apps list has been attached in this process. No more are attached
   * once it reaches 2.
   */
  private static volatile int recentAppsAttempts = 0;
  /**
   * Holds -1 until it is first read from the "misc_config" preferences. After that it mirrors the
   * persisted count of successful recent-apps posts, and it only grows.
   */
  private static volatile int recentAppSentCnt = -1;
  /**
   * Set from outside by setFullArticleHosts and read by requestArticleDetail for full articles. A
   * null or empty list falls back to defaultHosts.
   */
  private static List<String> fullArticleHosts = null;
  /**
   * Host list for non-full detail requests, with the same null or empty fallback to defaultHosts.
   */
  private static List<String> articleHosts = null;
  private static final List<String> defaultHosts;
  /**
   * Time of the last real cell-location read. Reads are throttled to one per 600000 ms, which is
   * ten minutes.
   */
  private static AtomicLong lastLocationTime;
  /**
   * Holds radio type, area code and cell id in that order, with -1 meaning unknown. Access goes
   * through the array's own monitor, and callers only ever get a copy.
   */
  private static final int[] cachedLocation;
  private final Context context;
  private final Handler handler;
  private final ArticleQueryObj queryObj;
  /**
   * A snapshot copy of cachedLocation, taken only for queryType 1 and null for every other query.
   */
  private final int[] locationInfo;
  private final CategoryManager categoryManager;

  static {
    // The default host list has exactly one entry. The location cache starts as all -1, so the URL
    // builder skips those values until a real read succeeds.
    List<String> list = new ArrayList<>();
    defaultHosts = list;
    list.add("api.newsapp.example");
    lastLocationTime = new AtomicLong();
    cachedLocation = new int[]{-1, -1, -1};
  }

  /**
   * Keeps only the application context, so a long request does not hold on to the caller's
   * context. The location snapshot is taken here, at construction, rather than when the thread
   * runs.
   */
  public ArticleQueryThread(Context context, Handler handler, ArticleQueryObj articleQueryObj) {
    // Passes IMMEDIATE priority to the JsonHelper superclass.
    super(IRequest.Priority.IMMEDIATE);
    this.context = context.getApplicationContext();
    this.handler = handler;
    this.queryObj = articleQueryObj;
    if (articleQueryObj == null || articleQueryObj.queryType != 1) {
      this.locationInfo = null;
    } else {
      this.locationInfo = fetchLocationInfo(context);
    }
    this.categoryManager = CategoryManager.getInstance(context);
  }

  /**
   * Decides what the request loop in loadNetworkData does after one attempt. It returns 1 to
   * accept the response, 2 to retry, 4 to give up with errorCode 23, and 3 to rethrow the
   * attempt's error. For a network 200 whose signature failed, on the first network attempt, on
   * Wi-Fi and with retry allowed, the result is 2. With retries disallowed but reports allowed,
   * the same response is accepted with 1.
   */
  private static int getRetryAction(RequestConfig requestConfig, ArticleQueryObj.RequestRecord requestRecord,
      int retryCount, int networkAttempts, Context context) {
    // A network response that returns 200 with a valid signature keeps this default of 1 and is
    // accepted.
    int action = 1;
    // A cached response that failed is retried quickly only once. That requires retryCount 0,
    // quick retry allowed, and a status code below 200, which in practice is an error code from
    // AppLog.reportError rather than an HTTP status.
    if (requestConfig.fromCache) {
      if (requestRecord.statusCode != 200) {
        action = RetryPolicy.isQuickRetryAllowed() && retryCount == 0 && requestRecord.statusCode < 200 ? 2 : 3;
      }
    } else if (requestRecord.statusCode == 200) {
      if (requestRecord.signInvalid) {
        if (networkAttempts < 2 && RetryPolicy.isRetryAllowed() && !NetworkUtils.isMobileNetwork(context)) {
          action = 2;
        } else if (!RetryPolicy.isReportAllowed()) {
          action = 4;
        }
      }
    } else {
      // Any network failure, where the status is not 200, rethrows the stored error.
      action = 3;
    }
    return action;
  }

  /**
   * Fetches the article's info JSON, using the v16 URL when fullInfo is set and the v14 URL
   * otherwise. Optional parameters are added only when positive or non-empty. It returns null for
   * a null article, an empty body or a non-success API answer. A missing "data" object or bad JSON
   * throws a JSONException to the caller. When the server marks the article deleted, the passed
   * Article is flagged and persisted before the info is returned.
   */
  public static ArticleInfo requestArticleInfo(ArticleDataStore articleDataStore, Article article,
      long adId, String category, int flag, String from, int flags, int articlePage, boolean fullInfo)
      throws Throwable {
    if (article == null) {
      return null;
    }
    UrlBuilder urlBuilder = new UrlBuilder(fullInfo ? ApiUrls.articleInformationV16Url : ApiUrls.articleInformationV14Url);
    urlBuilder.addLongParam("group_id", article.groupId);
    urlBuilder.addLongParam("item_id", article.itemId);
    urlBuilder.addIntParam("aggr_type", article.aggrType);
    urlBuilder.addIntParam("context", 1);
    if (flag > 0) {
      urlBuilder.addIntParam("flag", flag);
    }
    if (!StringUtils.isEmpty(from)) {
      urlBuilder.addStringParam("from", from);
    }
    if (adId > 0L) {
      urlBuilder.addLongParam("ad_id", adId);
    }
    if (flags > 0) {
      urlBuilder.addIntParam("flags", flags);
    }
    if (article.videoSubjectId > 0L) {
      urlBuilder.addLongParam("video_subject_id", article.videoSubjectId);
    }
    if (!StringUtils.isEmpty(category)) {
      // Every local-news subcategory is sent as the base name. For example, "news_local_xyz"
      // becomes "news_local", while other categories pass through unchanged.
      urlBuilder.addStringParam("from_category", category.startsWith("news_local_") ? "news_local" : category);
    }
    urlBuilder.addIntParam("article_page", articlePage);
    String requestGet = NetworkUtils.requestGet(-1, urlBuilder.buildUrl());
    if (StringUtils.isEmpty(requestGet)) {
      return null;
    }
    JSONObject responseJson = new JSONObject(requestGet);
    if (!isApiSuccess(responseJson)) {
      Logger.d("ArticleQueryThread", "get article info error: " + responseJson);
      return null;
    }
    JSONObject dataJson = responseJson.getJSONObject("data");
    ArticleInfo articleInfo = new ArticleInfo(article.groupId, article.itemId);
    articleInfo.parseFrom(dataJson, fullInfo);
    // Mutates the caller's Article in place. The store update is skipped when no store is given,
    // but the flag is still set on the object.
    if (articleInfo.deleted) {
      article.deleted = true;
      if (articleDataStore != null) {
        articleDataStore.updateArticle(article);
      }
    }
    return articleInfo;
  }

  /**
   * Fetches an item's detail body from the first host that gives a usable answer, trying at most 3
   * hosts in list order. Each failure, whether an exception, empty body, bad JSON, API error,
   * group_id mismatch or empty content, moves on to the next host. A 304 for a conditional request
   * stops the loop and returns null after refreshing the cache time. An accepted detail is saved
   * to the store and returned, and null means every tried host failed.
   */
  public static ArticleDetail requestArticleDetail(ArticleDataStore articleDataStore, BaseItem item,
      boolean fullArticle, String eTag) throws Throwable {
    if (item == null) {
      return null;
    }
    // Full-article requests use fullArticleHosts and others use articleHosts. The lists are read
    // once here, so a setter call during the loop does not affect it.
    List<String> hosts = articleHosts;
    if (fullArticle) {
      hosts = fullArticleHosts;
    }
    if (hosts == null || hosts.isEmpty()) {
      hosts = defaultHosts;
    }
    int hostCount = hosts.size();
    int attempt = 0;
    for (String host : hosts) {
      attempt++;
      // Caps the loop at three requests. With five hosts configured, the fourth returns null
      // without being tried.
      if (attempt > 3) {
        return null;
      }
      StringBuilder builder = new StringBuilder("http://");
      builder.append(host);
      if (fullArticle) {
        builder.append("/article/full/lite/13/1/");
      } else {
        builder.append("/article/content/lite/13/1/");
      }
      // The path ends with group id, item id and aggregation type, each followed by a slash.
      builder.append(item.groupId).append("/").append(item.itemId).append("/").append(item.aggrType).append("/");
      if (fullArticle) {
        // Full-article URLs also carry the item's last refresh timestamp from RefreshManager. A
        // negative value, meaning none, is sent as 0.
        long cachedTime = RefreshManager.getTimestamp(
            new Article(item.groupId, item.itemId, item.aggrType).getItemKey());
        if (cachedTime < 0L) {
          cachedTime = 0L;
        }
        builder.append(cachedTime).append("/");
      }
      String detailUrl = builder.toString();
      HttpMessage httpResult = new HttpMessage();
      ArrayList<HttpHeader> requestHeaders = null;
      // The ETag header is sent only for non-full requests with a known eTag. Only those requests
      // can get the 304 handled below.
      if (!fullArticle && !StringUtils.isEmpty(eTag)) {
        requestHeaders = new ArrayList<>();
        NetworkUtils.addETagHeader(requestHeaders, eTag, null);
      }
      String responseBody;
      try {
        long requestStart = System.currentTimeMillis();
        RequestConfig requestConfig = new RequestConfig();
        // shorter timeouts while other hosts are left to try
        if (attempt < 3 && attempt < hostCount
            && !NetworkUtils.isMobileNetwork(BaseApplication.getInstance().getApplicationContext())
            && AppData.getInstance().isRetryNetTimeoutOn()) {
          // For example, with two hosts on Wi-Fi, the first attempt uses 7000 ms timeouts and the
          // second, which is the last host, keeps the default timeouts.
          requestConfig.connectTimeout = 7000L;
          requestConfig.writeTimeout = 7000L;
          requestConfig.readTimeout = 7000L;
        }
        // Records which attempt this is in the request config.
        requestConfig.retryIndex = attempt;
        responseBody = NetworkUtils.executeGet(-1, detailUrl, true, true, requestHeaders, httpResult, true,
            requestConfig);
        // A request slower than 3000 ms is logged as a "loading" event but still accepted.
        if (System.currentTimeMillis() - requestStart > 3000L) {
          reportDetailLoad("loading", item.groupId, null);
        }
      } catch (Exception e) {
        if (e instanceof HttpResponseException) {
          // Every HTTP error status is reported as error_type 0 before the 304 case is checked, so
          // a 304 also produces an "error" event.
          int statusCode = ((HttpResponseException) e).getStatusCode();
          JSONObject errorJson = new JSONObject();
          errorJson.put("error_type", 0);
          errorJson.put("status", statusCode);
          reportDetailLoad("error", item.groupId, errorJson);
          // A 304 means the cached detail still matches eTag. Its cache time and max-age are
          // updated, with a negative max-age clamped to 0, and null is returned without trying
          // other hosts.
          if (statusCode == 304 && !fullArticle && !StringUtils.isEmpty(eTag)) {
            long now = System.currentTimeMillis();
            HttpHeader eTagHeader = httpResult.getFirstHeader("ETag");
            String newETag = null;
            if (eTagHeader != null) {
              newETag = eTagHeader.getValue();
            }
            long maxAge = NetworkUtils.getMaxAge(httpResult);
            if (maxAge < 0L) {
              maxAge = 0L;
            }
            if (articleDataStore != null) {
              articleDataStore.updateDetailCacheTime(item.groupId, item.itemId, item.aggrType, newETag, now,
                  maxAge);
            }
            if (Logger.debug()) {
              Logger.v("ArticleQueryThread", "item detail get 304 " + item.groupId + " " + eTag);
            }
            return null;
          }
        }
        // Non-HTTP exceptions, and HTTP errors other than the handled 304, fall through to the
        // next host.
        continue;
      }
      if (StringUtils.isEmpty(responseBody)) {
        JSONObject errorJson = new JSONObject();
        errorJson.put("error_type", 1);
        errorJson.put("error_msg", "missing response");
        reportDetailLoad("error", item.groupId, errorJson);
        continue;
      }
      JSONObject dataJson;
      try {
        JSONObject responseJson;
        try {
          responseJson = new JSONObject(responseBody);
        } catch (JSONException e) {
          e.printStackTrace();
          // Bad JSON is reported with the URL and the first bytes of the body, then the next host
          // is tried.
          reportApiErrorJson(null, detailUrl, responseBody);
          reportApiErrorWithData("api_error", "json", 0L, 0L, detailUrl, responseBody);
          continue;
        }
        if (!isApiSuccess(responseJson)) {
          Logger.w("ArticleQueryThread", "get item detail error: " + responseBody);
          JSONObject errorJson = new JSONObject();
          errorJson.put("error_type", 1);
          errorJson.put("error_msg", "api message error");
          reportDetailLoad("error", item.groupId, errorJson);
          continue;
        }
        dataJson = responseJson.getJSONObject("data");
        long groupId = dataJson.optLong("group_id");
        // Rejects a response for a different group, so a wrong body is never saved under this
        // item's keys.
        if (item.groupId != groupId) {
          Logger.d("ArticleQueryThread", "detail error: group_id unmatch: " + item.groupId + " " + groupId);
          continue;
        }
      } catch (Exception e) {
        JSONObject errorJson = new JSONObject();
        errorJson.put("error_type", 1);
        errorJson.put("error_msg", "missing field data");
        reportDetailLoad("error", item.groupId, errorJson);
        continue;
      }
      boolean deleted;
      // Any positive "delete" value counts as deleted.
      if (dataJson.optInt("delete") > 0) {
        deleted = true;
      } else {
        deleted = false;
      }
      String content = dataJson.optString("content");
      long fetchTime = System.currentTimeMillis();
      ArticleDetail articleDetail = new ArticleDetail();
      articleDetail.groupId = item.groupId;
      articleDetail.itemId = item.itemId;
      articleDetail.displayType = item.aggrType;
      articleDetail.summary = content;
      articleDetail.eTag = eTag;
      articleDetail.timestamp = fetchTime;
      // isFavorite carries the deleted flag in this method. Every later check of isFavorite here
      // branches on deletion.
      articleDetail.isFavorite = deleted;
      String imageDetailJson = "";
      String thumbImageJson = "";
      // Image lists are parsed separately. If parsing fails, the list stays unset and its JSON
      // string stays "", while the detail itself is still accepted.
      JSONArray imageDetailArray = dataJson.optJSONArray("image_detail");
      if (imageDetailArray != null) {
        try {
          articleDetail.imageList = ImageInfo.parseImageList(imageDetailArray, false);
          imageDetailJson = imageDetailArray.toString();
        } catch (Exception e) {
        }
      }
      JSONArray thumbImageArray = dataJson.optJSONArray("thumb_image");
      if (thumbImageArray != null) {
        try {
          articleDetail.galleryImages = ImageInfo.parseImageList(thumbImageArray, false);
          thumbImageJson = thumbImageArray.toString();
        } catch (Exception e) {
        }
      }
      articleDetail.parseDetail(dataJson);
      int articleType = dataJson.optInt("article_type");
      // A web article needs both a set bit in groupId (mask 0x20000) and article_type 1. Web
      // articles may have empty content.
      boolean isWebArticle = (articleDetail.groupId & 0x20000L) > 0L && articleType == 1;
      // A live, non-web item with empty content is accepted only if it has at least one related
      // article. Otherwise the next host is tried.
      if (!articleDetail.isFavorite && StringUtils.isEmpty(content) && !isWebArticle) {
        if (articleDetail.relatedArticles == null) {
          continue;
        }
        if (articleDetail.relatedArticles.isEmpty()) {
          continue;
        }
      }
      Article article = new Article(item.groupId, item.itemId, item.aggrType);
      // For full articles, the response fields are copied into a new Article. A deleted article
      // gets status 0. A live one is appended to the store as a cell with an empty category string
      // and is attached to the detail as feedAd.
      if (fullArticle) {
        JsonUtils.fillFields(dataJson, article);
        article.deleted = deleted;
        if (article.deleted) {
          article.status = 0;
        } else {
          ArrayList<CellRef> cells = new ArrayList<>();
          cells.add(new CellRef("", article.behotTime, article));
          articleDataStore.appendCells(cells);
        }
        articleDetail.feedAd = article;
      }
      // A deleted item only updates the article and logs a "delete" event. Otherwise the detail is
      // saved with the response's new ETag and a max-age clamped to at least 0.
      if (articleDetail.isFavorite) {
        articleDataStore.updateArticle(article);
        reportDetailLoad("delete", item.groupId, null);
      } else {
        HttpHeader eTagHeader = httpResult.getFirstHeader("ETag");
        String newETag = eTagHeader != null ? eTagHeader.getValue() : null;
        long maxAge = NetworkUtils.getMaxAge(httpResult);
        articleDataStore.saveDetail(article, articleDetail, newETag, imageDetailJson, thumbImageJson,
            maxAge < 0L ? 0L : maxAge);
      }
      // These content checks run after saving and only report an event. The detail is returned
      // either way.
      if (articleType == 1 && (articleDetail.feedAd == null
          || StringUtils.isEmpty(articleDetail.feedAd.webContent))) {
        JSONObject errorJson = new JSONObject();
        errorJson.put("error_type", 1);
        errorJson.put("error_msg", "webContent with no content");
        reportDetailLoad("error", item.groupId, errorJson);
      } else if (articleType == 0 && StringUtils.isEmpty(articleDetail.summary)
          && (articleDetail.imageList == null || articleDetail.imageList.isEmpty())) {
        JSONObject errorJson = new JSONObject();
        errorJson.put("error_type", 1);
        if (StringUtils.isEmpty(articleDetail.summary)) {
          errorJson.put("error_msg", "nativeArticle with no content");
        } else {
          errorJson.put("error_msg", "nativeGallery with no gallery");
        }
        reportDetailLoad("error", item.groupId, errorJson);
      }
      return articleDetail;
    }
    // Reached when the host list is shorter than three and every host failed.
    return null;
  }

  /**
   * Takes effect on the next failing feed request. Values below 0 are read as 3, and 0 disables
   * interval reports.
   */
  public static void setErrorReportInterval(int interval) {
    errorReportInterval = interval;
  }

  /**
   * Stores the feed's sub-entrance list for queryType 1 only. org.json's isNull is true both for a
   * missing key and for JSON null, so either case sets skipSubEntrance and leaves the stored list
   * as it was. A present array is written under "<category>sub_channel". Its timestamp is set to
   * now, or to 0 when the array is empty, and queryObj.subEntrances is replaced with the parsed
   * LinkInfo items.
   */
  private static void saveSubEntrances(Context context, ArticleQueryObj articleQueryObj,
      JSONObject responseJson) {
    if (context == null || articleQueryObj == null || responseJson == null
        || articleQueryObj.queryType != 1) {
      return;
    }
    if (responseJson.isNull("sub_entrance_list")) {
      articleQueryObj.skipSubEntrance = true;
      return;
    }
    articleQueryObj.skipSubEntrance = false;
    // A value that is present but is not an array yields null here. The method then returns with
    // skipSubEntrance already cleared.
    JSONArray entranceArray = responseJson.optJSONArray("sub_entrance_list");
    if (entranceArray == null) {
      return;
    }
    // The string literal is interned, so this monitor is the same object that loadNetworkData
    // locks when it reads the timestamp. Writes and reads of these preferences are therefore
    // serialized within the class.
    synchronized ("app_setting") {
      SharedPreferences.Editor editor =
          context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
      editor.putString(articleQueryObj.category + "sub_channel", entranceArray.toString());
      SpEditorUtils.apply(editor);
    }
    synchronized ("app_setting") {
      SharedPreferences.Editor editor =
          context.getSharedPreferences("app_setting", Context.MODE_PRIVATE).edit();
      if (entranceArray.length() > 0) {
        // The timestamp feeds last_refresh_sub_entrance_interval on the next feed request. A
        // stored 0 makes that interval equal to the current epoch time in seconds.
        editor.putLong(articleQueryObj.category + "sub_channel_time", System.currentTimeMillis());
      } else {
        editor.putLong(articleQueryObj.category + "sub_channel_time", 0L);
      }
      SpEditorUtils.apply(editor);
    }
    ArrayList<LinkInfo> entrances = new ArrayList<>();
    for (int i = 0; i < entranceArray.length(); i++) {
      JSONObject entranceJson = entranceArray.optJSONObject(i);
      LinkInfo linkInfo = new LinkInfo();
      linkInfo.parseJson(entranceJson);
      entrances.add(linkInfo);
    }
    // Clears and refills in place, so anyone holding the list sees the new entries.
    articleQueryObj.subEntrances.clear();
    articleQueryObj.subEntrances.addAll(entrances);
  }

  /**
   * Sends an "api_error"/"json" event for a body that could not be parsed. The event carries the
   * URL and DigestUtils.toHexString of at most the first 16 bytes of the UTF-8 body, so a
   * 2000-byte body contributes only 16 bytes. A null context falls back to the app config's
   * context. An empty body sends nothing, and any exception is printed and swallowed.
   */
  protected static void reportApiErrorJson(Context context, String url, String body) {
    if (StringUtils.isEmpty(body)) {
      return;
    }
    try {
      Context eventContext = context == null ? AppData.getInstance().getAppConfig().getContext() : context;
      JSONObject errorJson = new JSONObject();
      if (!StringUtils.isEmpty(url)) {
        errorJson.put("url", url);
      }
      byte[] bytes = body.getBytes("UTF-8");
      errorJson.put("data", DigestUtils.toHexString(bytes, 0, Math.min(bytes.length, 16)));
      AdEventTracker.trackEvent(eventContext, "api_error", "json", 0L, 0L, errorJson);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  /**
   * Logs an "article"/"detail_load" event with the given label and the group id as its value. An
   * empty label is ignored.
   */
  protected static void reportDetailLoad(String label, long groupId, JSONObject extraJson) {
    if (StringUtils.isEmpty(label)) {
      return;
    }
    AdEventTracker.trackEvent(BaseApplication.getInstance(), "article", "detail_load", label, groupId, 0L,
        extraJson);
  }

  protected static void reportApiErrorWithData(String category, String label, long value, long extValue,
      String url, String body) {
    try {
      JSONObject errorJson = new JSONObject();
      if (!StringUtils.isEmpty(url)) {
        errorJson.put("url", url);
      }
      byte[] bytes = body.getBytes("UTF-8");
      errorJson.put("data", DigestUtils.toHexString(bytes, 0, Math.min(bytes.length, 16)));
    } catch (Exception e) {
    }
  }

  /**
   * Stores the caller's list reference as is. Passing null or an empty list makes detail requests
   * use defaultHosts.
   */
  public static void setFullArticleHosts(List<String> hosts) {
    fullArticleHosts = hosts;
  }

  /**
   * Fills queryObj from the local store and reports whether the caller should treat the load as
   * done. Stored cells are read only when hasLocal or preferLocal is set. queryType 2 reads
   * favorites, and types 1 and 7 read cells for the category key. Any exception is swallowed. If
   * nothing was loaded, hasLocal alone still makes the result true and sets localLoaded.
   */
  private static boolean loadLocalData(Context context, ArticleQueryObj articleQueryObj,
      CategoryManager categoryManager) {
    try {
      ArticleDataStore articleDataStore = ArticleDataStore.getInstance(context);
      // Widget and permanent-notification loads of "__all__" use their own cache keys. These must
      // match the keys loadNetworkData saves under.
      boolean fromWidget = "widget".equals(articleQueryObj.ttFrom)
          || "widget_m".equals(articleQueryObj.ttFrom);
      boolean isWidget = articleQueryObj.queryType == 1 && "__all__".equals(articleQueryObj.category)
          && fromWidget;
      boolean equals = "permanent_notify".equals(articleQueryObj.ttFrom);
      boolean isPermanent = articleQueryObj.queryType == 1 && "__all__".equals(articleQueryObj.category)
          && equals;
      // Local loads never refresh sub-entrances.
      articleQueryObj.skipSubEntrance = true;
      // One-element arrays act as out-parameters that queryCells fills.
      boolean[] hasMoreLocal = new boolean[1];
      long[] localTime = new long[1];
      if (articleQueryObj.hasLocal || articleQueryObj.preferLocal) {
        if (articleQueryObj.queryType == 2) {
          // Favorites count as loaded even when the query returns no cells.
          articleQueryObj.cells = articleDataStore
              .queryFavorites(articleQueryObj.maxBehotTime, articleQueryObj.count);
          articleQueryObj.localLoaded = true;
          return true;
        } else if (articleQueryObj.queryType == 1 || articleQueryObj.queryType == 7) {
          String categoryKey = articleQueryObj.category;
          // The local-news key includes the city, for example "news_local_Paris". This matches the
          // key loadNetworkData uses when saving.
          if ("news_local".equals(categoryKey)) {
            categoryKey = articleQueryObj.category + "_" + articleQueryObj.cityName;
          }
          if (isWidget) {
            categoryKey = "__widget__";
          } else if (isPermanent) {
            categoryKey = "__permanent__";
          }
          List<CellRef> queryCells = articleDataStore
              .queryCells(articleQueryObj.maxBehotTime, articleQueryObj.count, categoryKey, hasMoreLocal,
                  localTime);
          if (queryCells != null && !queryCells.isEmpty()) {
            articleQueryObj.localLoaded = true;
            // The top and bottom times come from the first and last cells as the store returned
            // them.
            articleQueryObj.topBehotTime = queryCells.get(0).behotTime;
            articleQueryObj.bottomBehotTime = queryCells.get(queryCells.size() - 1).behotTime;
            articleQueryObj.cells = queryCells;
            articleQueryObj.hasMoreLocal = hasMoreLocal[0];
            articleQueryObj.localTime = localTime[0];
            // Restores feedFlag from the int preference keyed by cityName, which loadNetworkData
            // writes after each successful feed.
            articleQueryObj.feedFlag = AppData.getInstance()
                .getIntPref(articleQueryObj.cityName);
            // Collects pinned cells, those with a positive stickStyle, into a list that is created
            // only when the first one is found.
            for (CellRef cellRef : queryCells) {
              if (cellRef.stickStyle > 0) {
                if (articleQueryObj.pinnedCells == null) {
                  articleQueryObj.pinnedCells = new ArrayList<>();
                }
                articleQueryObj.pinnedCells.add(cellRef);
              }
            }
            boolean menuFlagSet = AppData.getInstance().isCategoryMenuFlagSet();
            // Restores the saved status and post hint only when the category menu flag is on.
            // Refer 1 reads them by category key and refer 2 by the concern id as a string.
            if (menuFlagSet && articleQueryObj.refer == 1) {
              articleQueryObj.etStatus = articleDataStore
                  .queryEtStatus(categoryKey, articleQueryObj.refer);
              articleQueryObj.postHint = articleDataStore
                  .queryPostHint(categoryKey, articleQueryObj.refer);
            } else if (menuFlagSet && articleQueryObj.refer == 2) {
              String concernKey = articleDataStore
                  .getConcernKey(String.valueOf(articleQueryObj.concernId),
                      articleQueryObj.refer);
              ConcernEntity concernEntity = GsonProxy.get()
                  .fromJson(concernKey, ConcernEntity.class);
              articleQueryObj.etStatus = articleDataStore
                  .queryEtStatus(String.valueOf(articleQueryObj.concernId),
                      articleQueryObj.refer);
              articleQueryObj.postHint = articleDataStore
                  .queryPostHint(String.valueOf(articleQueryObj.concernId),
                      articleQueryObj.refer);
            }
            articleQueryObj.resolvedConcernId = articleQueryObj.concernId;
            return true;
          }
        }
      }
    } catch (Throwable th) {
    }
    // With hasLocal set, an empty or failed local read still reports success.
    if (articleQueryObj.hasLocal) {
      articleQueryObj.localLoaded = true;
      return true;
    }
    return false;
  }

  /**
   * Builds and sends the network feed request and parses the reply into queryObj. It returns true
   * only after cells are parsed and stored. Otherwise it sets errorCode and errorSub and returns
   * false. A parse failure sets them to 17 and 1, a give-up from getRetryAction sets errorCode 23,
   * and thrown errors are mapped through MediaUtils and AppLog. A few early returns of false leave
   * both codes untouched.
   */
  private static boolean loadNetworkData(Context context, ArticleQueryObj articleQueryObj, int[] locationInfo,
      CategoryManager categoryManager) {
    boolean useOkHttp;
    // OkHttp is chosen only on Gingerbread or later. Mode 1 turns it on until two EOF errors have
    // been counted, and after that only mode 2 keeps it. For example, mode 1 after two EOFs falls
    // back to the default client.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
      int okHttpMode = AppData.getUseOkHttp();
      if (eofErrorCounter.get() < 2) {
        useOkHttp = okHttpMode > 0;
      } else {
        useOkHttp = okHttpMode == 2;
      }
    } else {
      useOkHttp = false;
    }
    String url = null;
    int errorCode;
    int errorSub;
    // Breaking out of "request" sends an error to the shared handler below. Breaking out of
    // "failure" skips that handler, so only the error codes set just before the break are stored.
    failure: {
      Throwable error;
      request: {
        ArticleDataStore articleDataStore;
        boolean isWidget;
        boolean isPermanent;
        com.bytedance.frameworks.baselib.network.http.util.UrlBuilder urlBuilder;
        String host;
        String path;
        boolean postRecentApps;
        try {
          articleDataStore = ArticleDataStore.getInstance(context);
          // Clearing happens before the URL is built, so the whole cache is gone even if the
          // request later fails.
          if (articleQueryObj.clearCache) {
            articleDataStore.clearCache();
          }
          boolean fromWidget = "widget".equals(articleQueryObj.ttFrom) || "widget_m".equals(articleQueryObj.ttFrom);
          isWidget = articleQueryObj.queryType == 1 && "__all__".equals(articleQueryObj.category) && fromWidget;
          boolean equals = "permanent_notify".equals(articleQueryObj.ttFrom);
          isPermanent = articleQueryObj.queryType == 1 && "__all__".equals(articleQueryObj.category) && equals;
          postRecentApps = false;
          urlBuilder = new com.bytedance.frameworks.baselib.network.http.util.UrlBuilder();
          // Favorites use the repin time as the paging cursor and request newest first.
          if (articleQueryObj.queryType == 2) {
            host = "http://sub.newsapp.example";
            path = "/2/data/v46/favorites/";
            urlBuilder.addParam("order", "desc");
            if (articleQueryObj.maxBehotTime > 0L) {
              urlBuilder.addParam("max_repin_time", articleQueryObj.maxBehotTime);
            }
            if (articleQueryObj.count > 0) {
              urlBuilder.addParam("count", articleQueryObj.count);
            }
          } else if (articleQueryObj.queryType == 5) {
            host = "http://api.newsapp.example";
            urlBuilder.addParam("offset", articleQueryObj.offset);
            urlBuilder.addParam("concern_id", articleQueryObj.concernId);
            if (articleQueryObj.minBehotTime > 0L) {
              urlBuilder.addParam("min_behot_time", articleQueryObj.minBehotTime);
            }
            if (articleQueryObj.maxBehotTime > 0L) {
              urlBuilder.addParam("max_behot_time", articleQueryObj.maxBehotTime);
            }
            // extraParams must be a JSON object, and each of its keys becomes a query parameter.
            // Malformed JSON is ignored, and the request goes out without those parameters.
            if (!StringUtils.isEmpty(articleQueryObj.extraParams)) {
              try {
                JSONObject extraJson = new JSONObject(articleQueryObj.extraParams);
                Iterator<String> keys = extraJson.keys();
                while (keys.hasNext()) {
                  String key = keys.next();
                  urlBuilder.addParam(key, extraJson.optString(key));
                }
              } catch (JSONException e) {
                if (Logger.debug()) {
                  e.printStackTrace();
                }
              }
            }
            path = "/vertical/video/1/";
          } else if (articleQueryObj.queryType == 1 || articleQueryObj.queryType == 4) {
            host = "http://api.newsapp.example";
            boolean isAllCategory = "__all__".equals(articleQueryObj.category);
            if (articleQueryObj.queryType == 4) {
              urlBuilder.addParam("entry_id", articleQueryObj.entryId);
            } else {
              // category is left out for "__all__" and when it equals the concern id as text. For
              // example, category "123" with concernId 123 sends only concern_id=123.
              if (!StringUtils.isEmpty(articleQueryObj.category) && !isAllCategory
                  && !articleQueryObj.category.equals(String.valueOf(articleQueryObj.concernId))) {
                urlBuilder.addParam("category", articleQueryObj.category);
              }
              if (articleQueryObj.concernId > 0L) {
                urlBuilder.addParam("concern_id", articleQueryObj.concernId);
              }
              if (articleQueryObj.movieId > 0L) {
                urlBuilder.addParam("movie_id", articleQueryObj.movieId);
              }
              urlBuilder.addParam("refer", articleQueryObj.refer);
            }
            urlBuilder.addParam("count", articleQueryObj.count);
            if (!StringUtils.isEmpty(articleQueryObj.extra)) {
              urlBuilder.addParam("extra", articleQueryObj.extra);
            }
            if (articleQueryObj.minBehotTime > 0L) {
              urlBuilder.addParam("min_behot_time", articleQueryObj.minBehotTime);
            }
            if (articleQueryObj.maxBehotTime > 0L) {
              urlBuilder.addParam("max_behot_time", articleQueryObj.maxBehotTime);
            }
            if (articleQueryObj.hasCtrlFlag(ArticleQueryObj.CtrlFlag.onVideoTab)
                && AppData.getInstance().isVideoSwitchEnabled()) {
              urlBuilder.addParam("list_entrance", "main_tab");
            }
            synchronized ("app_setting") {
              long subChannelTime = context.getSharedPreferences("app_setting", Context.MODE_PRIVATE)
                  .getLong(articleQueryObj.category + "sub_channel_time", 0L);
              // Seconds since sub-entrances were last stored, derived from the timestamp
              // saveSubEntrances writes.
              urlBuilder.addParam("last_refresh_sub_entrance_interval",
                  (System.currentTimeMillis() - subChannelTime) / 1000L);
            }
            LocationProvider locationProvider = LocationProvider.getInstance(context);
            JSONObject location = locationProvider.getLocationJson();
            long locationTime = locationProvider.getLocationTime();
            if (location != null) {
              Double latitude = Double.valueOf(location.optDouble("latitude"));
              Double longitude = Double.valueOf(location.optDouble("longitude"));
              String city = location.optString("city");
              if (!StringUtils.isEmpty(city)) {
                urlBuilder.addParam("bd_city", city);
              }
              // The provider's latitude and longitude are always sent when a location JSON exists.
              // optDouble gives NaN when a key is missing.
              urlBuilder.addParam("bd_latitude", latitude.doubleValue());
              urlBuilder.addParam("bd_longitude", longitude.doubleValue());
              // Location time is converted from milliseconds to seconds and is sent only when it
              // is positive.
              if (locationTime > 0L) {
                locationTime /= 1000L;
              }
              if (locationTime > 0L) {
                urlBuilder.addParam("bd_loc_time", locationTime);
              }
            }
            Address address = locationProvider.getAddress();
            long addressTime = locationProvider.getAddressTime();
            // loc_mode is the radio type from the cell-location snapshot, sent only when it is
            // non-negative.
            if (locationInfo != null && locationInfo.length > 0 && locationInfo[0] >= 0) {
              urlBuilder.addParam("loc_mode", locationInfo[0]);
            }
            if (address != null && address.hasLatitude() && address.hasLongitude()) {
              if (addressTime > 0L) {
                addressTime /= 1000L;
              }
              if (addressTime > 0L) {
                urlBuilder.addParam("loc_time", addressTime);
              }
              urlBuilder.addParam("latitude", address.getLatitude());
              urlBuilder.addParam("longitude", address.getLongitude());
              String locality = address.getLocality();
              if (!StringUtils.isEmpty(locality)) {
                urlBuilder.addParam("city", locality);
              }
            }
            if (!StringUtils.isEmpty(articleQueryObj.ttFrom)) {
              urlBuilder.addParam("tt_from", articleQueryObj.ttFrom);
            }
            if ("news_local".equals(articleQueryObj.category)
                && !StringUtils.isEmpty(articleQueryObj.cityName)) {
              urlBuilder.addParam("user_city", articleQueryObj.cityName);
            }
            if (locationInfo != null) {
              // Area code and cell id are sent only when the cached read produced non-negative
              // values.
              int lac = (locationInfo != null && locationInfo.length > 1) ? locationInfo[1] : -1;
              int cellId = (locationInfo != null && locationInfo.length > 2) ? locationInfo[2] : -1;
              if (lac >= 0) {
                urlBuilder.addParam("lac", lac);
              }
              if (cellId >= 0) {
                urlBuilder.addParam("cid", cellId);
              }
            }
            synchronized ("misc_config") {
              // Reads the persisted sent count once per process. A stored 0 or a missing value
              // leaves it at 0.
              if (recentAppSentCnt < 0) {
                recentAppSentCnt = 0;
                int sentCount = context.getSharedPreferences("misc_config", Context.MODE_PRIVATE)
                    .getInt("article_recent_app_sent_cnt", 0);
                if (sentCount > 0) {
                  recentAppSentCnt = sentCount;
                }
              }
              // Recent apps are attached only while none have ever been sent successfully and
              // fewer than two attempts were made in this process. Attaching them switches the
              // request to POST.
              if (recentAppSentCnt <= 0 && recentAppsAttempts < 2) {
                String recentApps = RecentAppsHelper.getRecentApps(context);
                if (recentApps != null) {
                  urlBuilder.addParam("recent_apps", recentApps);
                  postRecentApps = true;
                  recentAppsAttempts++;
                }
              }
            }
            // A fresh token is generated for every feed request.
            urlBuilder.addParam("cp", TokenGenerator.generateToken());
            path = "/api/news/feed/v46/";
          } else if (articleQueryObj.queryType == 3) {
            if (StringUtils.isEmpty(articleQueryObj.category)) {
              // Search uses category as the keyword. Without one it returns false directly,
              // leaving errorCode untouched.
              articleQueryObj.errorMessage = "query params category is null.";
              return false;
            }
            host = "http://api.newsapp.example";
            path = "/2/article/v46/search/";
            urlBuilder.addParam("keyword", articleQueryObj.category);
            urlBuilder.addParam("offset", articleQueryObj.offset);
            urlBuilder.addParam("count", articleQueryObj.count);
            if (!StringUtils.isEmpty(articleQueryObj.ttFrom)) {
              urlBuilder.addParam("from", articleQueryObj.ttFrom);
            }
          } else {
            // Any type not handled above, other than 7, returns false without building a URL.
            if (articleQueryObj.queryType != 7) {
              return false;
            }
            host = "http://api.newsapp.example";
            switch (articleQueryObj.refer) {
              case 0:
                path = "/wenda/v1/native/feedbrow/";
                if (!StringUtils.isEmpty(articleQueryObj.category)) {
                  urlBuilder.addParam("category", articleQueryObj.category);
                }
                break;
              case 1:
                path = null;
                break;
              case 2:
                path = "/wenda/v1/concern/brow/?version=40";
                if (articleQueryObj.concernId > 0L) {
                  urlBuilder.addParam("concern_id", articleQueryObj.concernId);
                }
                break;
              default:
                path = null;
                break;
            }
            // Only refer 0 and refer 2 have a path. Any other refer returns false before a request
            // is made.
            if (TextUtils.isEmpty(path)) {
              return false;
            }
            urlBuilder.addParam("wd_version", "1");
            if (!TextUtils.isEmpty(articleQueryObj.apiParam)) {
              urlBuilder.addParam("api_param", articleQueryObj.apiParam);
            }
            if (articleQueryObj.count > 0) {
              urlBuilder.addParam("count", articleQueryObj.count);
            }
            if (articleQueryObj.minBehotTime > 0L) {
              urlBuilder.addParam("min_behot_time", articleQueryObj.minBehotTime);
            }
            if (articleQueryObj.maxBehotTime > 0L) {
              urlBuilder.addParam("max_behot_time", articleQueryObj.maxBehotTime);
            }
          }
          // url is kept as built, without the strict parameter added later. It is the value
          // checked by signature validation and isFeedUrl and sent in error reports.
          urlBuilder.setBaseUrl(host + path);
          url = urlBuilder.buildUrl();
        } catch (Throwable th) {
          // URL-building errors skip the request and go to the shared error handling.
          error = th;
          break request;
        }
        try {
          long requestStart = System.currentTimeMillis();
          articleQueryObj.requestStartTime = requestStart;
          boolean isFirstAttempt = true;
          int networkAttempts = 0;
          JSONObject responseHeaders = null;
          long parseTimeBase = System.currentTimeMillis();
          // Retrofit clients are created per call against the chosen host. The OkHttp variant
          // replaces the default when useOkHttp is set.
          IArticleApi api = RetrofitUtils.createApi(host, IArticleApi.class);
          if (useOkHttp) {
            api = RetrofitUtils.createOkHttpApi(host, IArticleApi.class);
          }
          int retryCount = 0;
          int requestCount = 0;
          boolean signInvalid = false;
          String responseUrl = url;
          String responseBody = null;
          boolean fromCache = false;
          boolean strict = false;
          // A new attempt starts only when getRetryAction returns 2, which increments retryCount.
          // So at most two requests are made. If the second also asks for a retry, the loop ends
          // and its body is parsed anyway.
          while (retryCount < 2) {
            requestCount++;
            ArticleQueryObj.RequestRecord requestRecord = new ArticleQueryObj.RequestRecord();
            RequestConfig requestConfig = new RequestConfig();
            // Only the first request forbids cache. Retries may be answered from cache, and a
            // retry after a cached answer sets retryMode 1.
            requestConfig.preferCache = !isFirstAttempt;
            requestConfig.allowRetry = true;
            if (fromCache) {
              requestConfig.retryMode = 1;
            }
            isFirstAttempt = false;
            long attemptStart = System.currentTimeMillis();
            Throwable requestError;
            int statusCode;
            try {
              // The strict parameter is added only on retries after a feed URL failed its
              // signature check.
              if (strict) {
                urlBuilder.addParam("strict", 1);
              }
              Response<String> apiResponse;
              if (postRecentApps) {
                apiResponse = api.postArticleList(-1, path, urlBuilder.getParams(), requestConfig).execute();
                // The feed-first-load flag is cleared only after a request returns without
                // throwing.
                AppData.getInstance().setFeedFirstLoad(false);
                synchronized ("misc_config") {
                  // The sent count is incremented and persisted only after a successful POST. Once
                  // it is above 0, later requests stop attaching recent apps.
                  recentAppSentCnt++;
                  SharedPreferences.Editor editor = context.getSharedPreferences("misc_config", Context.MODE_PRIVATE).edit();
                  editor.putInt("article_recent_app_sent_cnt", recentAppSentCnt);
                  SpEditorUtils.apply(editor);
                }
              } else {
                apiResponse = api.getArticleList(-1, path, urlBuilder.getParams(), requestConfig).execute();
                AppData.getInstance().setFeedFirstLoad(false);
              }
              // responseUrl is the URL of the final request as OkHttp saw it, and it is used when
              // reporting unparseable bodies.
              responseUrl = apiResponse.raw().request().url().toString();
              responseBody = apiResponse.body();
              requestError = null;
              statusCode = 200;
            } catch (Throwable th) {
              // On failure, AppLog's error code replaces the status. It is never 200, so
              // getRetryAction treats the attempt as failed.
              statusCode = AppLog.reportError(th, null);
              requestRecord.exceptionClass = th.getClass().getName();
              requestRecord.exceptionMessage = th.getMessage();
              requestError = th;
            }
            // Only answers that did not come from cache count toward the network-attempt limit in
            // getRetryAction.
            if (!requestConfig.fromCache) {
              networkAttempts++;
            }
            String contentType = "";
            // Signature checks run only on network 200 responses. The X-SS-SIGN header, or "" when
            // absent, is validated against url and the body. The results are kept in the attempt
            // record and also written into the headers JSON used for sign sample reports.
            if (statusCode == 200 && !requestConfig.fromCache) {
              if (requestConfig.headers == null) {
                requestConfig.headers = new JSONObject();
              }
              contentType = requestConfig.headers.optString("CONTENT-TYPE");
              String rawSign = requestConfig.headers.optString("X-SS-SIGN");
              if (StringUtils.isEmpty(rawSign)) {
                rawSign = "";
              }
              requestRecord.signInvalid = !RequestValidator.validateChecksum(url, rawSign, responseBody, requestConfig);
              requestRecord.signature = rawSign;
              requestRecord.ssSign = requestConfig.checksum;
              requestRecord.localSign = requestConfig.expectedChecksum;
              requestRecord.bodyIsJson = requestConfig.headersIsJson;
              requestRecord.checksumCost = requestConfig.checksumCost;
              requestConfig.headers.put("raw_sign", rawSign);
              requestConfig.headers.put("ss_sign", requestConfig.checksum);
              requestConfig.headers.put("local_sign", requestConfig.expectedChecksum);
              requestConfig.headers.put("body_is_json", requestConfig.headersIsJson);
              requestConfig.headers.put("is_strict", strict);
              responseHeaders = requestConfig.headers;
            }
            requestRecord.mobile = NetworkUtils.isMobileNetwork(context);
            requestRecord.quickRetry = RetryPolicy.isQuickRetryAllowed();
            requestRecord.retryAllowed = RetryPolicy.isRetryAllowed();
            requestRecord.reportAllowed = RetryPolicy.isReportAllowed();
            requestRecord.attemptCount = networkAttempts;
            requestRecord.durationMs = System.currentTimeMillis() - attemptStart;
            requestRecord.statusCode = statusCode;
            requestRecord.strictMode = strict;
            requestRecord.bodyText = requestConfig.bodyText;
            requestRecord.fromCache = requestConfig.fromCache;
            requestRecord.url = requestConfig.url;
            // Each attempt, whether it succeeded or failed, is logged. run later sends the whole
            // log as one event.
            articleQueryObj.requestLog.add(requestRecord);
            signInvalid = requestRecord.signInvalid;
            // Sign samples are reported here only for non-strict network replies whose content
            // type is not HTML. Strict replies are reported after parsing instead.
            if (!requestConfig.fromCache && signInvalid && !strict && !contentType.contains("html")) {
              RequestValidator.reportSignSample(url, responseBody, responseHeaders, null);
            }
            int retryAction = getRetryAction(requestConfig, requestRecord, retryCount, networkAttempts, context);
            if (retryAction == 2) {
              fromCache = requestConfig.fromCache;
              // Strict mode is turned on for the retry only when url is a feed URL. Otherwise the
              // flag keeps its previous value.
              strict = RequestValidator.isFeedUrl(url) ? true : strict;
              retryCount++;
              continue;
            }
            if (retryAction == 4) {
              articleQueryObj.requestEndTime = System.currentTimeMillis();
              articleQueryObj.totalDuration = articleQueryObj.requestEndTime - requestStart;
              articleQueryObj.errorCode = 23;
              return false;
            }
            // Action 3 ends the attempt loop by throwing the stored request error into the error
            // handling below.
            if (retryAction != 1) {
              throw requestError;
            }
            break;
          }
          articleQueryObj.requestEndTime = System.currentTimeMillis();
          articleQueryObj.totalDuration = articleQueryObj.requestEndTime - requestStart;
          // Marks the query as retried when more than one request was sent.
          articleQueryObj.hasRetried = requestCount > 1;
          parse: {
            // An empty body, bad JSON and a non-"success" message all end in errorCode 17 with
            // errorSub 1.
            if (StringUtils.isEmpty(responseBody)) {
              articleQueryObj.errorMessage = "response is null.";
            } else {
              JSONObject responseJson;
              try {
                responseJson = new JSONObject(responseBody);
              } catch (JSONException e) {
                e.printStackTrace();
                reportApiErrorJson(context, responseUrl, responseBody);
                articleQueryObj.errorMessage = e.getMessage();
                break parse;
              }
              // getString throws when "message" is missing, and the outer catch turns that into a
              // mapped error.
              if ("success".equals(responseJson.getString("message"))) {
                if ("__all__".equals(articleQueryObj.category)) {
                  // When the server omits has_more_to_refresh, "__all__" assumes true and other
                  // categories assume false.
                  articleQueryObj.hasMoreToRefresh = optBoolean(responseJson, "has_more_to_refresh", true);
                } else {
                  articleQueryObj.hasMoreToRefresh = optBoolean(responseJson, "has_more_to_refresh", false);
                }
                articleQueryObj.loggedIn = responseJson.optInt("login_status", 0) > 0;
                articleQueryObj.hasMore = getHasMore(responseJson, false);
                articleQueryObj.totalCount = responseJson.optInt("total_count", 0);
                articleQueryObj.feedFlag = responseJson.optInt("feed_flag", 0);
                articleQueryObj.showTopPgc = optBoolean(responseJson, "show_top_pgc_list", false);
                articleQueryObj.actionToLastStick = responseJson.optInt("action_to_last_stick", 0);
                articleQueryObj.etStatus = responseJson.optInt("show_et_status");
                articleQueryObj.postHint = responseJson.optString("post_content_hint");
                articleQueryObj.responseOffset = responseJson.optInt("offset");
                if (responseJson.has("concern_info") && !responseJson.isNull("concern_info")) {
                  String concernInfo = responseJson.optString("concern_info");
                  ConcernEntity concernEntity = GsonProxy.get().fromJson(concernInfo, ConcernEntity.class);
                }
                // Persists feedFlag under the city name so loadLocalData can restore it.
                AppData.getInstance().saveIntPref(articleQueryObj.cityName, articleQueryObj.feedFlag);
                saveSubEntrances(context, articleQueryObj, responseJson);
                long parseStart = articleQueryObj.parseStartTime = System.currentTimeMillis();
                JSONArray dataArray = responseJson.getJSONArray("data");
                int length = dataArray.length();
                List<CellRef> cells = new ArrayList<>();
                // The cache key mirrors loadLocalData. queryType 1 prefers the server's
                // category_name, adds the city for news_local, and uses the widget or permanent
                // keys. Types 2 and 5 keep "", and refer 2 for type 7 uses the category as is.
                String categoryKey = "";
                if (articleQueryObj.queryType == 1) {
                  categoryKey = articleQueryObj.category;
                  if (!StringUtils.isEmpty(responseJson.optString("category_name"))) {
                    categoryKey = responseJson.optString("category_name");
                  }
                  if ("news_local".equals(categoryKey)) {
                    categoryKey = articleQueryObj.category + "_" + articleQueryObj.cityName;
                  }
                  if (isWidget) {
                    categoryKey = "__widget__";
                  } else if (isPermanent) {
                    categoryKey = "__permanent__";
                  }
                } else if (articleQueryObj.queryType == 3) {
                  categoryKey = "__search__";
                } else if (articleQueryObj.queryType == 4) {
                  categoryKey = "__pgc__";
                } else if (articleQueryObj.queryType == 7) {
                  categoryKey = articleQueryObj.category;
                }
                boolean isFavorites = articleQueryObj.queryType == 2;
                // An empty favorites page always ends paging, whatever has_more said.
                if (isFavorites && length <= 0) {
                  articleQueryObj.hasMore = false;
                }
                boolean signValid = !signInvalid;
                JSONArray decodeTimes = new JSONArray();
                JSONArray invalidIndexes = new JSONArray();
                for (int index = 0; index < length; index++) {
                  JSONObject itemJson = dataArray.getJSONObject(index);
                  // Feed and Q&A replies wrap each item as a JSON string under "content", which is
                  // unwrapped before parsing. A "content" that is not valid JSON throws and fails
                  // the whole page.
                  if (RequestValidator.isFeedUrl(url)) {
                    // in strict mode every item of an unsigned response is verified on its own
                    if (!signValid && strict) {
                      // For example, with five items where item 2 fails verification,
                      // invalidIndexes becomes [2] and at most four items go on to be parsed.
                      long decodeStart = System.currentTimeMillis();
                      boolean verified = RequestValidator.verifyChecksum(itemJson);
                      decodeTimes.put(System.currentTimeMillis() - decodeStart);
                      if (!verified) {
                        invalidIndexes.put(index);
                        continue;
                      }
                    }
                    itemJson = new JSONObject(itemJson.optString("content"));
                  } else if (!TextUtils.isEmpty(url) && url.contains("/wenda/v1/")) {
                    itemJson = new JSONObject(itemJson.optString("content"));
                  }
                  int cellType = itemJson.optInt("cell_type", -1);
                  int videoChannelAdType = itemJson.optInt("video_channel_ad_type", 0);
                  // Without cell_type, an item becomes type 1 when is_ad is positive. Type 1 has
                  // no branch below, so such items are dropped.
                  if (cellType == -1) {
                    if (itemJson.optInt("is_ad", 0) > 0) {
                      cellType = 1;
                    } else {
                      cellType = 0;
                    }
                  }
                  long behotTime = itemJson.optLong("behot_time");
                  // Items with no positive behot_time are skipped, since behot time orders the
                  // cache and sets the page bounds.
                  if (behotTime > 0L) {
                    long cursor = itemJson.optLong("cursor");
                    CellRef cellRef = null;
                    // Each known cell type has its own extractor, and an item whose extractor
                    // returns false is skipped. Unknown types leave cellRef null and are dropped.
                    if (cellType == 0) {
                      cellRef = new CellRef(cellType, categoryKey, behotTime);
                      cellRef.videoChannelAdType = videoChannelAdType;
                      if (!CellRef.extractArticle(cellRef, itemJson)) {
                        continue;
                      }
                      if (isFavorites && cellRef.article != null) {
                        cellRef.article.userRepin = itemJson.optInt("user_repin", 0) == 1;
                        long userRepinTime = itemJson.optLong("user_repin_time", 0L);
                        if (userRepinTime > 0L) {
                          cellRef.article.userRepinTime = userRepinTime;
                        }
                      }
                    } else if (cellType == 10) {
                      cellRef = new CellRef(cellType, categoryKey, behotTime);
                      cellRef.videoChannelAdType = videoChannelAdType;
                      if (!CellRef.extractAppAd(cellRef, itemJson, true)) {
                        continue;
                      }
                      CellRef.extractArticleFields(cellRef, itemJson, true);
                    } else if (cellType == 16) {
                      cellRef = new CellRef(cellType, categoryKey, behotTime);
                      if (!CellRef.extractActionAd(cellRef, itemJson, true)) {
                        continue;
                      }
                      CellRef.extractArticleFields(cellRef, itemJson, true);
                    } else if (cellType == 30) {
                      cellRef = new CellRef(cellType, categoryKey, behotTime);
                      if (!CellRef.extractLbsAd(cellRef, itemJson, true)) {
                        continue;
                      }
                    } else if (cellType == 36) {
                      cellRef = new CellRef(cellType, categoryKey, behotTime);
                      if (!CellRef.extractWenda(cellRef, itemJson)) {
                        continue;
                      }
                      CellRef.extractArticleFields(cellRef, itemJson, true);
                    }
                    if (cellRef != null) {
                      // The item's cursor is stored as the cell's cacheTime.
                      cellRef.cacheTime = cursor;
                      cells.add(cellRef);
                    }
                  }
                }
                articleQueryObj.parseEndTime = System.currentTimeMillis();
                articleQueryObj.jsonParseDuration = articleQueryObj.parseEndTime - parseStart;
                // In strict mode, a stats event is sent with value 0 when the overall sign was
                // valid and 1 otherwise. The second value counts rejected items. A failed sign
                // also sends a sample with the rejected indexes.
                if (strict) {
                  long now = System.currentTimeMillis();
                  JSONObject statJson = new JSONObject();
                  statJson.put("parse_time", now - parseTimeBase);
                  if (decodeTimes.length() > 0) {
                    statJson.put("decode_times", decodeTimes);
                  }
                  AdEventTracker.trackEvent(context, "strict_http_stat", "feed", signValid ? 0L : 1L,
                      invalidIndexes.length(), statJson);
                  if (!signValid) {
                    RequestValidator.reportSignSample(url, responseBody, responseHeaders, invalidIndexes);
                  }
                }
                // Pinned cells are collected only when the query asks for them, adding to any list
                // already present.
                if (articleQueryObj.showPinned) {
                  for (CellRef cellRef : cells) {
                    if (cellRef.stickStyle > 0) {
                      if (articleQueryObj.pinnedCells == null) {
                        articleQueryObj.pinnedCells = new ArrayList<>();
                      }
                      articleQueryObj.pinnedCells.add(cellRef);
                    }
                  }
                }
                boolean[] hasMoreLocal = new boolean[1];
                // Favorites are saved as plain articles, and bottomBehotTime becomes the smallest
                // repin time seen. Times 500, 300 and 400 give 300. A 0 start value is skipped by
                // the first comparison.
                if (articleQueryObj.queryType == 2) {
                  if (!cells.isEmpty()) {
                    long minRepinTime = 0L;
                    List<Article> articles = new ArrayList<>();
                    for (CellRef cellRef : cells) {
                      if (cellRef.cellType == 0 && cellRef.article != null) {
                        articles.add(cellRef.article);
                        if (minRepinTime <= 0L || minRepinTime > cellRef.article.userRepinTime) {
                          minRepinTime = cellRef.article.userRepinTime;
                        }
                      }
                    }
                    if (!cells.isEmpty()) {
                      articleDataStore.saveArticles(articles);
                    }
                    articleQueryObj.bottomBehotTime = minRepinTime;
                  }
                  // An empty network page falls back to local favorites from lastRefreshTime. It
                  // uses the page size while more remain and up to 5000 otherwise.
                  int queryCount = articleQueryObj.hasMore ? articleQueryObj.count : 5000;
                  cells = !cells.isEmpty() && cells.size() != 0 ? cells
                      : articleDataStore.queryFavorites(articleQueryObj.lastRefreshTime, queryCount);
                } else if (articleQueryObj.queryType != 1
                    && (articleQueryObj.queryType != 7 || articleQueryObj.refer != 0)) {
                  if ((articleQueryObj.queryType == 3 || articleQueryObj.queryType == 4) && !cells.isEmpty()) {
                    articleDataStore.appendCells(cells);
                  }
                } else {
                  if (!cells.isEmpty()) {
                    // The stored range is widened to cover the gap to the request cursor. With
                    // minBehotTime 100, no more pages and cells from 500 down to 200, the bottom
                    // becomes 100. With only maxBehotTime 600 and a top of 500, the top becomes
                    // 600. queryObj keeps the unwidened first and last times.
                    long[] behotRange = {cells.get(0).behotTime, cells.get(cells.size() - 1).behotTime};
                    long topTime = behotRange[0];
                    long bottomTime = behotRange[1];
                    if (articleQueryObj.minBehotTime > 0L) {
                      if (!articleQueryObj.hasMore && articleQueryObj.minBehotTime < bottomTime) {
                        bottomTime = articleQueryObj.minBehotTime;
                      }
                    } else if (articleQueryObj.maxBehotTime > 0L && articleQueryObj.maxBehotTime > topTime) {
                      topTime = articleQueryObj.maxBehotTime;
                    }
                    articleQueryObj.topBehotTime = behotRange[0];
                    articleQueryObj.bottomBehotTime = behotRange[1];
                    // A request with neither cursor is a full refresh of the category.
                    boolean fullRefresh = articleQueryObj.minBehotTime <= 0L && articleQueryObj.maxBehotTime <= 0L;
                    // beginCache is called before the save, and the cache timing is recorded on
                    // queryObj around saveCells.
                    articleDataStore.beginCache(articleQueryObj);
                    long cacheStart = System.currentTimeMillis();
                    articleQueryObj.cacheStartTime = cacheStart;
                    articleDataStore.saveCells(cells, categoryKey, topTime, bottomTime, fullRefresh, hasMoreLocal);
                    articleQueryObj.cacheEndTime = System.currentTimeMillis();
                    articleQueryObj.cacheDuration = articleQueryObj.cacheEndTime - cacheStart;
                  } else {
                    // An empty page for a refreshable category clears its stored cells.
                    articleDataStore.clearCells(categoryKey);
                  }
                  boolean menuFlagSet = AppData.getInstance().isCategoryMenuFlagSet();
                  // Status is stored only with the menu flag on and pinned display requested.
                  // Refer 1 stores by category key and refer 2 by the resolved concern id.
                  if (menuFlagSet && articleQueryObj.showPinned && articleQueryObj.refer == 1) {
                    articleDataStore.saveStatus(categoryKey, articleQueryObj.etStatus, articleQueryObj.postHint);
                  } else if (menuFlagSet && articleQueryObj.showPinned && articleQueryObj.refer == 2) {
                    articleDataStore.saveStatus(articleQueryObj.resolvedConcernId, null, articleQueryObj.etStatus,
                        articleQueryObj.postHint);
                  }
                }
                try {
                  JSONObject tipsJson = responseJson.optJSONObject("tips");
                  if (tipsJson != null) {
                    AdOpener tips = AdOpener.parse(tipsJson);
                    if (tips != null) {
                      // hasMoreLocal is filled only by saveCells, so tips for other query types
                      // always carry false. A malformed tips object is ignored.
                      tips.hasMoreLocal = hasMoreLocal[0];
                    }
                    articleQueryObj.tips = tips;
                  }
                } catch (Exception e) {
                }
                articleQueryObj.cells = cells;
                // A successful parse resets the report counter, so interval reports count only
                // consecutive-since-success errors.
                errorReportCounter.set(0);
                return true;
              }
              articleQueryObj.errorMessage = "error response: " + responseBody;
              Logger.d("ArticleQueryThread", "get article list error: " + responseBody);
            }
          }
          errorCode = 17;
          errorSub = 1;
          break failure;
        } catch (Throwable th) {
          error = th;
        }
      }
      // Both codes come from the thrown error. AppLog.reportError also returns a one-line summary
      // through the array.
      errorCode = MediaUtils.getErrorCode(context, error);
      String[] errorSummary = new String[1];
      errorSub = AppLog.reportError(error, errorSummary);
      articleQueryObj.errorSummary = errorSummary[0];
      if (error != null) {
        articleQueryObj.errorMessage = error.getMessage();
        articleQueryObj.errorDetail = error.toString();
      }
      if (error != null && errorCode == 18 && Logger.debug()) {
        error.printStackTrace();
      }
      boolean forceReport = false;
      try {
        // The counter is read after incrementing, so only the first EOF on OkHttp forces a report.
        // Reaching 2 also switches later requests away from OkHttp unless the mode is 2.
        if (useOkHttp && error instanceof EOFException) {
          eofErrorCounter.incrementAndGet();
          if (eofErrorCounter.get() < 2) {
            forceReport = true;
          }
        }
        // The && conditions bind before ||, and the counter is incremented only when the interval
        // is positive and the code is reportable. With interval 3, the 3rd, 6th and 9th such
        // errors are reported, and a forced EOF report goes out regardless.
        int reportInterval = errorReportInterval;
        if (reportInterval < 0) {
          reportInterval = 3;
        }
        // report every n-th reportable error, and early EOF errors on OkHttp
        if (reportInterval > 0 && AppUtil.isReportableError(errorCode)
            && errorReportCounter.incrementAndGet() % reportInterval == 0 || forceReport) {
          AppLog.sendErrorReport(error, url, "api_error_report");
        }
      } catch (Exception e) {
      }
    }
    // Reached after the failure label or after the shared error handling, and both set errorCode
    // and errorSub before this point.
    articleQueryObj.errorCode = errorCode;
    articleQueryObj.errorSub = errorSub;
    return false;
  }

  /**
   * Refreshes the cached radio type, area code and cell id at most once every ten minutes and
   * always returns a fresh three-element copy. The time is stamped before the read, so concurrent
   * callers in that window get the cached values. Negative area or cell values leave the old
   * cached ones in place, while the radio type is always overwritten. Any failure, such as a
   * missing permission, yields -1 for the cell id and keeps the cache.
   */
  private static int[] fetchLocationInfo(Context context) {
    int lac = -1;
    long currentTimeMillis = System.currentTimeMillis();
    if (currentTimeMillis - lastLocationTime.get() > 600000L) {
      lastLocationTime.set(currentTimeMillis);
      int radioType = -1;
      int cellId;
      try {
        radioType = IntentUtils.getRadioType(context);
        // GSM locations give area code and cell id. CDMA gives network id and base station id in
        // the same two slots.
        CellLocation cellLocation = ((TelephonyManager) context.getSystemService("phone")).getCellLocation();
        if (cellLocation instanceof GsmCellLocation) {
          GsmCellLocation gsmCellLocation = (GsmCellLocation) cellLocation;
          lac = gsmCellLocation.getLac();
          cellId = gsmCellLocation.getCid();
        } else if (cellLocation instanceof CdmaCellLocation) {
          CdmaCellLocation cdmaCellLocation = (CdmaCellLocation) cellLocation;
          lac = cdmaCellLocation.getNetworkId();
          cellId = cdmaCellLocation.getBaseStationId();
        } else {
          cellId = -1;
        }
      } catch (Throwable th) {
        Logger.w("ArticleQueryThread", "get loc info exception: " + th);
        cellId = -1;
      }
      synchronized (cachedLocation) {
        cachedLocation[0] = radioType;
        if (lac >= 0) {
          cachedLocation[1] = lac;
        }
        if (cellId >= 0) {
          cachedLocation[2] = cellId;
        }
      }
      if (Logger.debug()) {
        Logger.d("ArticleQueryThread", "loc info " + radioType + " " + lac + " " + cellId);
      }
    }
    int[] result;
    synchronized (cachedLocation) {
      result = new int[3];
      System.arraycopy(cachedLocation, 0, result, 0, 3);
    }
    return result;
  }

  /**
   * Stores the reference without copying. Null or empty falls back to defaultHosts.
   */
  public static void setArticleHosts(List<String> hosts) {
    articleHosts = hosts;
  }

  @Override
  public boolean needTryLocal() {
    // True for every favorites query, and for feed (type 1) or type 7 refer 0 queries that have or
    // prefer local data.
    return (this.queryObj.queryType == 1 || (this.queryObj.queryType == 7 && this.queryObj.refer == 0)) && (this.queryObj.hasLocal || this.queryObj.preferLocal) || this.queryObj.queryType == 2;
  }

  @Override
  public void run() {
    // Message 10012 goes out before any network work, carrying the same queryObj that later holds
    // the results.
    this.handler.sendMessage(this.handler.obtainMessage(10012, this.queryObj));
    boolean loadNetworkData = loadNetworkData(this.context, this.queryObj, this.locationInfo, this.categoryManager);
    try {
      if (this.queryObj.requestLog != null) {
        // Stats are labeled "feed" for "__all__" and "channel" otherwise. State is 1 when the last
        // attempt returned 200 and 2 otherwise, and the status is -2 when no attempt was logged.
        // Failures here are only printed.
        String source = "__all__".equals(this.queryObj.category) ? "feed" : "channel";
        ArticleQueryObj.RequestRecord last = this.queryObj.requestLog.getLast();
        int state = (last != null && last.statusCode == 200) ? 1 : 2;
        int statusCode = last != null ? last.statusCode : -2;
        AdEventTracker.trackEvent(this.context, "stream_req_stat", source, state, statusCode, this.queryObj.requestLog.toJson());
      }
    } catch (Throwable th) {
      th.printStackTrace();
    }
    // Makes the page bounds differ. A single-cell page with behot time 1000 ends with a bottom of
    // 999.
    if (this.queryObj.topBehotTime > 0L && this.queryObj.topBehotTime == this.queryObj.bottomBehotTime) {
      this.queryObj.bottomBehotTime -= 1L;
    }
    // 10 signals success and 11 failure. The handler receives queryObj either way.
    Message obtainMessage = this.handler.obtainMessage(loadNetworkData ? 10 : 11);
    obtainMessage.obj = this.queryObj;
    this.handler.sendMessage(obtainMessage);
  }

  @Override
  public boolean run4Local() {
    // The local load time, including the store query, is recorded in localDuration.
    long currentTimeMillis = System.currentTimeMillis();
    boolean loadLocalData = loadLocalData(this.context, this.queryObj, this.categoryManager);
    this.queryObj.localDuration = System.currentTimeMillis() - currentTimeMillis;
    if (this.queryObj.topBehotTime > 0L && this.queryObj.topBehotTime == this.queryObj.bottomBehotTime) {
      this.queryObj.bottomBehotTime -= 1L;
    }
    // A message is sent only when data loaded or hasLocal is set. Otherwise the result goes back
    // through the return value alone.
    if (loadLocalData || this.queryObj.hasLocal) {
      Message obtainMessage = this.handler.obtainMessage(loadLocalData ? 10 : 11);
      obtainMessage.obj = this.queryObj;
      this.handler.sendMessage(obtainMessage);
    }
    return loadLocalData;
  }
}
