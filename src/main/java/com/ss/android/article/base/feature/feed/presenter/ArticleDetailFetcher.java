/*
 * Fetches article or Q&A answer content from the server and stores it in an ArticleDataStore.
 * fetchArticleInfo posts an answer query and returns the parsed ArticleInfo. fetchItemDetail
 * builds a GET URL for each host and walks the host list set through setArticleHosts or
 * setAnswerHosts, or the built-in default. It reports each failure through ArticleQueryThread and
 * returns the first acceptable ArticleDetail after saving or deleting it. Both methods treat a
 * response as valid only when isResponseOk finds err_no 0, and appendWendaParams tags Q&A URLs.
 */
package com.ss.android.article.base.feature.feed.presenter;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.exception.HttpResponseException;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.detail.model.ArticleDetail;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.http.legacy.HttpHeader;
import com.ss.android.http.legacy.message.NameValuePair;
import com.ss.android.http.legacy.message.HttpMessage;
import com.ss.android.image.model.ImageInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailFetcher {

    /**
     * Used when the configured list for the current mode is null or empty.
     */
    private static final List<String> defaultHosts;
    /**
     * Set from outside through the setters and read on every fetchItemDetail call; the setters
     * store the given list itself, so later changes the caller makes to that list show up here.
     */
    private static List<String> articleHosts = null;
    private static List<String> answerHosts = null;

    static {
        defaultHosts = new ArrayList<String>();
        defaultHosts.add("api.feed.example");
    }

    /**
     * 从服务器获取 answerInfo
     */
    public static ArticleInfo fetchArticleInfo(final ArticleDataStore dataStore, final Article article,
                                               final String scope, final String enterFrom, final String apiParam, final String gdExtJson) throws Throwable {
        // Returns null when article is null, the body is empty, or err_no is not 0; a body that is
        // not JSON makes the JSONObject constructor throw to the caller.
        ArticleInfo articleInfo = null;
        if (article != null) {
            String urlPost = ApiUrls.wendaAnswerInformationUrl;
            ArrayList<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
            nameValuePairs.add(new NameValuePair("ansid", String.valueOf(article.groupId)));
            // Null optional arguments are sent as empty strings, so the server always receives all
            // five keys.
            nameValuePairs.add(new NameValuePair("scope", scope == null ? "" : scope));
            nameValuePairs.add(new NameValuePair("enter_from", enterFrom == null ? "" : enterFrom));
            nameValuePairs.add(new NameValuePair("api_param", apiParam == null ? "" : apiParam));
            nameValuePairs.add(new NameValuePair("gd_ext_json", gdExtJson == null ? "" : gdExtJson));
            // The answer URL gains wd_version=1 only if it contains /wenda/v1/.
            urlPost = appendWendaParams(urlPost);
            final String result = NetworkUtils.requestPost(20480, urlPost, nameValuePairs);
            if (!StringUtils.isEmpty(result)) {
                JSONObject jsonObj = new JSONObject(result);
                if (!isResponseOk(jsonObj)) {
                    Logger.debug("AnswerQueryUtils", "get article info error: " + jsonObj);
                } else {
                    articleInfo = new ArticleInfo(article.groupId, article.itemId);
                    articleInfo.extractFields(jsonObj, false);
                    // A deleted answer is removed from the local store; with no store it is only
                    // flagged in the returned info.
                    if (articleInfo != null && articleInfo.deleted && dataStore != null) {
                        dataStore.deleteItem(article);
                    }
                }
            }
        }
        return articleInfo;
    }

    /**
     * 从服务端获取 article detail
     */
    public static ArticleDetail fetchItemDetail(final ArticleDataStore dataStore, final com.ss.android.model.BaseItem item,
                                                final long aid, final String apiParam, final boolean wenda) throws Throwable {
        // Returns null when item is null or no host gives an accepted answer; each failure below
        // is reported and moves on to the next host instead of throwing.
        if (item != null) {
            final String urlData = "/article/content/lite/13/1/";
            List<String> hosts = articleHosts;
            if (wenda) {
                hosts = answerHosts;
            }
            if (hosts == null || hosts.isEmpty()) {
                hosts = defaultHosts;
            }
            // Counts hosts tried: the third host makes the count reach 3 and breaks, so at most
            // two hosts are requested per call. Example: with hosts a, b and c, only a and b are
            // tried.
            int maxRetries = 0;
            for (final String host : hosts) {
                if (++maxRetries >= 3) {
                    break;
                }

                StringBuilder sb = new StringBuilder("https://");
                sb.append(host);
                // For answers the id goes into the path, so aid 42 gives
                // /wenda/v1/answer/detail/42/, while articles append groupId/itemId/aggrType after
                // the fixed prefix.
                if (wenda) {
                    sb.append("/wenda/v1/answer/detail/answer_id/".replace("answer_id", aid + ""));
                } else {
                    sb.append(urlData);
                    sb.append(item.groupId).append("/").append(item.itemId).append("/").append(item.aggrType).append("/");
                }
                UrlBuilder urlBuilder = new UrlBuilder(sb.toString());
                urlBuilder.addLongParam("group_id", item.groupId);
                urlBuilder.addStringParam("api_param", StringUtils.isEmpty(apiParam) ? "" : apiParam);

                final String urlStr = urlBuilder.buildUrl();

                // Receives the response headers, which are read later for ETag and max-age.
                final HttpMessage outHeaders = new HttpMessage();

                String retData = null;
                try {
                    long reqStart = System.currentTimeMillis();
                    retData = NetworkUtils.requestGetFull(-1, urlStr, true, true, null, outHeaders, true, null);
                    long reqEnd = System.currentTimeMillis();
                    // A request slower than three seconds is reported as a slow load, but its
                    // result is still used.
                    if (reqEnd - reqStart > 3000) {
                        ArticleQueryThread.reportDetailLoad("loading", item.groupId, null);
                    }
                } catch (Exception e) {
                    // Only HTTP status errors are reported, with the status code; other exceptions
                    // go on to the next host without a report.
                    if (e instanceof HttpResponseException) {
                        int status = ((HttpResponseException) e).getStatusCode();
                        JSONObject extra = new JSONObject();
                        extra.put("error_type", 0);
                        extra.put("status", status);
                        ArticleQueryThread.reportDetailLoad("error", item.groupId, extra);
                    }
                    continue;
                }

                if (StringUtils.isEmpty(retData)) {
                    JSONObject extra = new JSONObject();
                    extra.put("error_type", 1);
                    extra.put("error_msg", "missing response");
                    ArticleQueryThread.reportDetailLoad("error", item.groupId, extra);
                    continue;
                }

                JSONObject result = null;
                try {
                    try {
                        result = new JSONObject(retData);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A body that is not JSON is reported both as a JSON error and as an API
                        // error with the raw data, and then the next host is tried.
                        ArticleQueryThread.reportApiErrorJson(null, urlStr, retData);
                        ArticleQueryThread.reportApiErrorWithData("api_error", "json", 0, 0, urlStr, retData);
                        continue;
                    }

                    if (!isResponseOk(result)) {
                        Logger.warn("AnswerQueryUtils", "get item detail error: " + retData);

                        JSONObject extra = new JSONObject();
                        extra.put("error_type", 1);
                        extra.put("error_msg", "api message error");
                        ArticleQueryThread.reportDetailLoad("error", item.groupId, extra);

                        continue;
                    }
                    // getJSONObject throws when data is missing or not an object, and the outer
                    // catch reports that as missing field data.
                    result = result.getJSONObject("data");
                    if (result == null) {
                        continue;
                    }
                } catch (Exception e) {
                    JSONObject extra = new JSONObject();
                    extra.put("error_type", 1);
                    extra.put("error_msg", "missing field data");
                    ArticleQueryThread.reportDetailLoad("error", item.groupId, extra);
                    continue;
                }

                // A positive delete field sets isFavorite, which below makes the item be deleted
                // from the store instead of saved.
                boolean isFavorite = result.optInt("delete") > 0;
                String summary = result.optString("content");

                long time = System.currentTimeMillis();
                final ArticleDetail detail = new ArticleDetail();
                detail.groupId = item.groupId;
                detail.itemId = item.itemId;
                detail.displayType = item.aggrType;
                detail.summary = summary;
                detail.timestamp = time;
                detail.isFavorite = isFavorite;

                // These hold the raw JSON text of the image arrays for saveDetail; a parse failure
                // leaves the list unset and the text empty, and does not reject the response.
                String images = "";
                String galleryImages = "";
                JSONArray picList = result.optJSONArray("image_detail");
                if (picList != null) {
                    try {
                        detail.imageList = ImageInfo.parseImageList(picList, false);
                        images = picList.toString();
                    } catch (Exception e) {
                    }
                }
                JSONArray galleryList = result.optJSONArray("thumb_image");
                if (galleryList != null) {
                    try {
                        detail.galleryImages = ImageInfo.parseImageList(galleryList, false);
                        galleryImages = galleryList.toString();
                    } catch (Exception e) {
                    }
                }

                detail.parseDetail(result);

                int article_type = result.optInt("article_type");

                // hasGallery needs both the 0x20000 bit of groupId and article_type 1.
                boolean hasGallery = (detail.groupId & 0x20000L) > 0 && article_type == 1;
                boolean hasRelated = detail.relatedArticles != null && !detail.relatedArticles.isEmpty();

                // Without content, gallery or related articles this host's answer is skipped
                if (detail.isFavorite || !StringUtils.isEmpty(summary) || hasGallery || hasRelated) {
                    // From here on dataStore is used directly, so a caller whose response is
                    // accepted must pass a store.
                    final Article article = new Article(item.groupId, item.itemId, item.aggrType);
                    // For answers the Article is filled from the response and attached to the
                    // detail as feedAd.
                    if (wenda) {
                        com.ss.android.common.util.json.JsonUtils.fillFields(result, article);
                        article.unusedFlag = isFavorite;
                        // A flagged answer gets status 0; otherwise it is appended to the store as
                        // a single CellRef built with its behotTime.
                        if (article.unusedFlag) {
                            article.status = 0;
                        } else {
                            ArrayList<CellRef> cells = new ArrayList<CellRef>();
                            cells.add(new CellRef("", article.behotTime, article));
                            dataStore.appendCells(cells);
                        }
                        String abstractStr = result.optString("answer_abstract");
                        // answer_abstract replaces the abstract only when it is non-empty.
                        article.abstractText = StringUtils.isEmpty(abstractStr) ? article.abstractText : abstractStr;

                        detail.feedAd = article;
                    }

                    if (detail.isFavorite) {
                        dataStore.deleteItem(article);
                        ArticleQueryThread.reportDetailLoad("delete", item.groupId, null);
                    } else {
                        String eTag = null;
                        final HttpHeader Etag = outHeaders.getFirstHeader("ETag");
                        if (Etag != null) {
                            eTag = Etag.getValue();
                        }
                        // A negative max-age from the headers is stored as 0.
                        long maxAge = NetworkUtils.parseMaxAge(outHeaders);
                        if (maxAge < 0) {
                            maxAge = 0;
                        }

                        dataStore.saveDetail(article, detail, eTag, images, galleryImages, maxAge);
                    }

                    // These checks only report a content problem; the detail has already been
                    // saved or deleted and is still returned.
                    if (article_type == 1 && (detail.feedAd == null || StringUtils.isEmpty(detail.feedAd.articleUrl))) {
                        JSONObject extra = new JSONObject();
                        extra.put("error_type", 1);
                        extra.put("error_msg", "webContent with no content");
                        ArticleQueryThread.reportDetailLoad("error", item.groupId, extra);
                    } else if (article_type == 0 && StringUtils.isEmpty(detail.summary) && (detail.imageList == null || detail.imageList.isEmpty())) {
                        JSONObject extra = new JSONObject();
                        extra.put("error_type", 1);
                        if (StringUtils.isEmpty(detail.summary)) {
                            extra.put("error_msg", "nativeArticle with no content");
                        } else {
                            extra.put("error_msg", "nativeGallery with no gallery");
                        }

                        ArticleQueryThread.reportDetailLoad("error", item.groupId, extra);
                    }

                    return detail;
                }
            }
        }
        return null;
    }

    /**
     * Example: a URL containing /wenda/v1/ gets wd_version=1 added through UrlBuilder; any other
     * URL, including an empty or null one, is returned unchanged.
     */
    public static String appendWendaParams(String url) {
        if (!StringUtils.isEmpty(url) && url.contains("/wenda/v1/")) {
            UrlBuilder ub = new UrlBuilder(url);
            ub.addStringParam("wd_version", "1");
            url = ub.buildUrl();
        }

        return url;
    }

    /**
     * Takes effect on the next fetchItemDetail call; null or an empty list falls back to the
     * default host.
     */
    public static void setAnswerHosts(List<String> hosts) {
        answerHosts = hosts;
    }

    public static void setArticleHosts(List<String> hosts) {
        articleHosts = hosts;
    }

    /**
     * A missing err_no reads as -1, so only an explicit 0 passes; a null object fails.
     */
    private static boolean isResponseOk(JSONObject json) {
        if (json == null) {
            return false;
        }

        int errCode = json.optInt("err_no", -1);
        return errCode == 0;
    }
}
