/*
 * Acts as the presenter behind an article detail WebView. onCreate builds the web view client, the
 * chrome client and the JS bridge, each wired back to this object, which then receives page start,
 * update, finish, error and URL-override callbacks. Links with the bytedance scheme are dispatched
 * by host to native actions such as the image gallery, video playback, search, profiles and
 * impression logging. Web links are left to the WebView, and other schemes go through the app's
 * URL handling. After a page finishes, it injects context and ad scripts and fetches article info
 * when the cached copy is stale. The package's callback classes share detailData,
 * articleViewHolder, fetchResult and loadState, and onCreate must run before any jsBridge method.
 */
package com.ss.android.article.base.feature.detail2.article.webview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.ConsoleMessage;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.base.mvp.PresenterComponent;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.view.CachingWebViewClient;
import com.ss.android.article.base.feature.detail.view.DetailWebChromeClient;
import com.ss.android.article.base.feature.detail.view.DetailWebViewClient;
import com.ss.android.article.base.feature.detail2.DetailWebClient;
import com.ss.android.article.base.feature.detail2.article.comment.ArticleBaseView;
import com.ss.android.article.base.feature.detail2.article.header.ArticleViews;
import com.ss.android.article.base.feature.detail2.data.ArticleDetailLoader;
import com.ss.android.article.base.feature.detail2.data.DetailRequestParams;
import com.ss.android.article.base.feature.detail2.jsbridge.DetailJsBridge;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.pgc.PgcActivity;
import com.ss.android.article.base.feature.video.MediaHelper;
import com.ss.android.article.base.imageutil.BrowserUtils;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.LoadUrlUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.NumberUtils;
import com.ss.android.common.util.ToastUtils;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.model.BaseItem;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.newmedia.forward.JsBridge.MethodHandler;
import com.ss.android.newmedia.launch.AppLauncher;
import com.ss.android.newmedia.launch.AppLauncherRegistry;
import com.ss.android.newmedia.model.DownloadResult;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.newmedia.webview.WebViewJsHelper;
import com.ss.android.res.R;
import com.ss.android.theme.DialogFactory;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ArticleDetailWebPresenter extends PresenterComponent<ArticleBaseView> implements DetailWebClient,
        MethodHandler {

    private final static String TAG = ArticleDetailWebPresenter.class.getName();

    /**
     * Request data for the article being shown. Its article, ids, adId and detailInfo drive most
     * branches below, and ArticleInfoLoadCallback reads it as well.
     */
    DetailRequestParams detailData;
    AppData appConfig;
    ArticleViews articleViewHolder;
    DetailWebChromeClient activityHelper;
    DetailWebViewClient viewHelper;
    private ArticleDetailLoader infoLoader;

    /**
     * Written through setLoadState. ArticleInfoLoadCallback formats the quote only when this is 2,
     * and it resets the value to 0 for every result that gets past its early checks.
     */
    int loadState = 0;
    private ArticleDataStore statsManager;
    /**
     * Written only by ArticleInfoLoadCallback after checkRedirect. getAdInfo and onPageFinished
     * read it to match redirected URLs and to inject the origin parameters.
     */
    DownloadResult fetchResult;
    private DetailJsBridge.DomReadyListener domReadyListener;
    private DetailJsBridge jsBridge;

    public ArticleDetailWebPresenter(
            Context context,
            DetailRequestParams params,
            ArticleViews articleViews,
            ArticleDetailLoader infoLoader,
            DetailJsBridge.DomReadyListener domListener) {
        super(context);
        this.detailData = params;
        this.appConfig = AppData.getInstance();
        this.statsManager = ArticleDataStore.getInstance(context);
        this.domReadyListener = domListener;
        this.articleViewHolder = articleViews;
        this.infoLoader = infoLoader;
    }

    /**
     * For ad links, each launcher type listed by appConfig is tried in order, stopping at the
     * first whose tryOpen succeeds. Otherwise, and always for non-ad links, the URL opens in a
     * browser. The current page URL is passed as referrer only when it is itself a web URL. Any
     * exception is printed and swallowed, so the caller never sees a failure.
     */
    private void openUrlExternal(WebView webView, String url, boolean fromAd) {
        boolean opened = false;
        try {
            if (Logger.debug()) {
                Logger.v(TAG, webView.getUrl() + " " + url);
            }

            int[] adSources = appConfig.getAdSourceTypes();
            if (fromAd) {
                if (adSources != null && adSources.length > 0) {
                    for (int adType : adSources) {
                        AppLauncher adSource = AppLauncherRegistry.get(adType);
                        if (adSource != null && adSource.tryOpen(getContext(), url)) {
                            opened = true;
                            break;
                        }
                    }
                }
            }

            if (!opened) {
                String urlRef = null;
                String srcUrl = webView.getUrl();
                if(MediaUtils.isHttpUrl(srcUrl)){
                    urlRef = srcUrl;
                }
                BrowserUtils.startWebBrowser(getContext(), url, true, urlRef);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when info or vH is null. insertDiv runs only on bundled asset pages with
     * non-empty contextInfo, while scriptContent runs on any page. A failure while injecting the
     * script is logged and does not stop the debug trace.
     */
    private void embedContextInfo(ArticleViews vH, ArticleInfo info, boolean isAsset) {
        boolean insertDivLoad = false;
        boolean scriptLoad = false;
        if (info != null && vH != null) {
            String contextInfo = info.contextInfo;
            String jsUrl;
            if (isAsset && !StringUtils.isEmpty(contextInfo)) {
                jsUrl = "javascript:insertDiv(" + contextInfo + ")";
                LoadUrlUtils.loadUrl(vH.webView, jsUrl);
                insertDivLoad = true;
            }
            try {
                if (!StringUtils.isEmpty(info.scriptContent)) {
                    scriptLoad = true;
                    jsUrl = "javascript:" + info.scriptContent;
                    LoadUrlUtils.loadUrl(vH.webView, jsUrl);
                }
            } catch (Exception e) {
                Logger.w(TAG, "load info script exception: " + e);
            }
            if (Logger.debug()) {
                Logger.d(TAG, "embedContextInfo " + detailData.groupId + " " + insertDivLoad + " " + scriptLoad);
            }
        }
    }

    /**
     * Prefers the article's own image list. It falls back to a one-item list only when that list
     * is empty and imageUrl is a web URL. The event is logged and the gallery shown only if some
     * image was found, and pos reaches showImageList as given.
     */
    private void showLargeImage(String imageUrl, int pos) {
        if (!StringUtils.isEmpty(imageUrl)) {
            final List<ImageInfo> mImageInfos = new ArrayList<ImageInfo>();

            if (detailData.detailInfo != null && detailData.detailInfo.imageList != null) {
                mImageInfos.addAll(detailData.detailInfo.imageList);
            }
            if (mImageInfos.isEmpty() && MediaUtils.isHttpUrl(imageUrl)) {
                mImageInfos.add(new ImageInfo(imageUrl, null));
            }

            if (!mImageInfos.isEmpty()) {
                AdEventTracker.onEvent(getContext(), "image", "enter_detail");
                if (isViewAttached()) {
                    getView().showImageList(mImageInfos, pos);
                }
            }
        }
    }

    /**
     * Dispatches a bytedance-scheme link by its host. A URL that fails to parse is ignored. Hosts
     * not named here reach the JS bridge only when the bridge exists and recognises the URI as
     * local, and bridge failures are logged.
     */
    private void handleBridgeUri(WebView webView, String url) {
        Uri uri = null;
        try {
            uri = Uri.parse(url);
        } catch (Exception e) {
        }
        if (uri != null) {
            String host = uri.getHost();

            Article article = detailData.article;
            long adId = detailData.adId;

            if ("domReady".equals(host)) {
                if (domReadyListener != null) {
                    domReadyListener.onDomReady(webView);
                }
            } else if ("large_image".equals(host)) {
                String imageUrl = uri.getQueryParameter("url");
                // A missing or non-numeric index throws NumberFormatException and leaves the
                // position at 0, the first image.
                int pos = 0;
                String index = uri.getQueryParameter("index");
                try {
                    pos = Integer.parseInt(index);
                } catch (NumberFormatException e) {
                    // ignore
                }
                showLargeImage(imageUrl, pos);
            } else if ("show_image".equals(host)) {
                // ignored
            } else if ("video".equals(host)) {
                String videoId = uri.getQueryParameter("play_url");
                String json = uri.getQueryParameter("json");

                String url0 = webView.getUrl();

                // Ids come from the article when it is present, else from the request params. The
                // extras bundle is built only for a positive group id, but the play event is
                // logged either way.
                long groupId = article != null ? article.groupId : detailData.groupId;
                long itemId = article != null ? article.itemId : detailData.itemId;
                int aggrType = article != null ? article.aggrType : detailData.aggrType;

                Bundle bundle = null;
                if (groupId > 0) {
                    bundle = new Bundle();
                    bundle.putLong("group_id", groupId);
                    bundle.putLong("item_id", itemId);
                    bundle.putInt("aggr_type", aggrType);
                }
                MediaHelper.startActivity(getContext(), videoId, json, url0, AppUtil.getUserAgent(getContext(), webView), bundle);
                JSONObject extJsonObj = new JSONObject();
                try {
                    extJsonObj.put("item_id", itemId);
                    extJsonObj.put("aggr_type", aggrType);
                } catch (JSONException e) {
                }
                AdEventTracker
                        .onEvent(getContext(), "video", "play", groupId, 0, extJsonObj);
            } else if ("contentchanged".equals(host)) {
                // These values are read only for the debug log; content changes trigger no other
                // action.
                int height = webView.getHeight();
                int contentHeight = webView.getContentHeight();
                if (Logger.debug()) {
                    Logger.v(TAG, "content changed " + url + " " + height + " " + contentHeight);
                }
            } else if ("toggle_image".equals(host) || "origin_image".equals(host)) {
                boolean disableShowBtn = appConfig.getAppSettings().isLargeImageDialogRepeatEnabled();
                // Worked example, starting from a count of 0. With the setting on, MAX_CLICK is 49
                // and the dialog appears when the stored count is 1, 4, 9, 19 or 49. Every other
                // tap below 49 adds one, and the showing at 49 stores 50, after which the count
                // never changes. With the setting off, MAX_CLICK is 1: the first tap moves 0 to 1
                // silently, and the second shows the dialog and stores 2.
                final int MAX_CLICK = disableShowBtn ? 49 : 1;
                int count = appConfig.getClickShowLargeImageBtn();
                boolean showDialog = (disableShowBtn && (count == 1 || count == 4 || count == 9 || count == 19)) ||
                        count == MAX_CLICK;
                if (showDialog) {
                    appConfig.setClickShowLargeImageBtn(count + 1);
                    ThemedDialog.Builder builder = DialogFactory.createBuilder(getContext());

                    builder.setTitle(R.string.large_image_dialog_title);
                    builder.setMessage(R.string.large_image_dialog_message);
                    builder.setPositiveButton(getContext().getString(R.string.large_image_dialog_positive),
                            new LargeImageDialogClickListener(this));
                    builder.setNegativeButton(getContext().getString(R.string.large_image_dialog_negative),
                            null);
                    builder.show();
                } else if (count < MAX_CLICK) {
                    appConfig.setClickShowLargeImageBtn(count + 1);
                }
            } else if ("user_profile".equals(host)) {
                try {
                    // Long.parseLong throws on a missing or malformed id, and the catch below logs
                    // it. Only positive ids open a profile.
                    long userId = Long.parseLong(uri.getQueryParameter("user_id"));
                    if (userId > 0) {
                        uri.getQueryParameter("action");
                        appConfig.openProfile(getContext(), userId, "", "", "", true);
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "url user_profile exception: " + url + " " + e);
                }
            } else if ("keywords".equals(host)) {
                try {
                    String keyword = uri.getQueryParameter("keyword");
                    String index = uri.getQueryParameter("index");
                    if (!StringUtils.isEmpty(keyword)) {
                        Intent intent = new Intent();
                        intent.setClassName(getContext(), "com.ss.android.article.base.feature.search.SearchActivity");
                        intent.putExtra("keyword", keyword);
                        intent.putExtra("from", "content");

                        long groupId = 0;
                        long itemId = 0;
                        int aggrType = 0;

                        BaseItem modelArticle = detailData.article;
                        if (modelArticle != null) {
                            groupId = modelArticle.groupId;
                            itemId = modelArticle.itemId;
                            aggrType = modelArticle.aggrType;
                        }
                        intent.putExtra("group_id", groupId);
                        intent.putExtra("item_id", itemId);
                        intent.putExtra("aggr_type", aggrType);
                        if (isViewAttached()) {
                            getView().handleIntent(intent);
                        }
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "url search excepton: " + url + " " + e);
                }
            } else if ("media_account".equals(host)) {
                try {
                    Long mediaId = Long.parseLong(uri.getQueryParameter("media_id"));
                    String position = uri.getQueryParameter("");
                    int positionValue = 0;
                    if (!StringUtils.isEmpty(position)) {
                        positionValue = Integer.parseInt(position);
                    }
                    // A positive position selects the bottom-author source; zero, or no position
                    // at all, selects the top-author one. A malformed media_id or position is
                    // logged by the catch.
                    String sourcePosition = positionValue > 0 ? "article_bottom_author" : "article_top_author";
                    PgcActivity.launch(getContext(), mediaId, sourcePosition);
                } catch (Exception e) {
                    Logger.w(TAG, "url pgc's media_account excepton: " + url + " " + e);
                }
            } else if ("open_origin_url".equals(host)) {
                try {
                    String originUrl = uri.getQueryParameter("url");
                    // Only web URLs are opened. They take the ad path, so the configured launchers
                    // are tried before the browser.
                    if (MediaUtils.isHttpUrl(originUrl)) {
                        openUrlExternal(webView, originUrl, true);
                    }
                } catch (Exception e) {
                    Logger.w(TAG, "open_origin_url exception: " + url + " " + e);
                }
            } else if ("article_impression".equals(host)) {
                try {
                    long recommendGroupId = NumberUtils.parseLong(uri.getQueryParameter("groupid"), 0L);
                    long recommendItemId = NumberUtils.parseLong(uri.getQueryParameter("item_id"), 0L);
                    int recommendAggrType = NumberUtils.parseInt(uri.getQueryParameter("aggr_type"), 0);
                    // A related impression is recorded only when both the current article's group
                    // id and the reported one are positive. Missing or malformed query values
                    // parse to 0 and are therefore dropped.
                    if (article != null && article.groupId > 0 && recommendGroupId > 0) {
                        appConfig.recordRelatedImpression(article.groupId, recommendGroupId, recommendItemId, recommendAggrType);
                    }
                } catch (Exception e) {
                }
            } else if ("transcode_error".equals(host)) {
                ArticleViews vH = articleViewHolder;
                // Only transcoded articles without unusedFlag react. The toast is followed by
                // clearing the same three WebView page tags that shouldOverrideUrl clears when a
                // web link starts a new page.
                if (vH != null && article != null && !article.unusedFlag && article.isTranscoded()) {
                    ToastUtils.showToast(getContext(), R.string.transcode_error_tip,
                            R.drawable.toast_icon);
                    vH.webView.setTag(R.id.webview_tag_page_url, null);
                    vH.webView.setTag(R.id.webview_tag_page_info, null);
                    vH.webView.setTag(R.id.webview_tag_page_state, null);
                }
            } else if (jsBridge != null && jsBridge.isLocalUri(uri)) {
                try {
                    jsBridge.handleUri(uri);
                } catch (Exception e) {
                    Logger.w(TAG, "TTAndroidObj handleUri exception: " + e);
                }
            }
        }
    }

    @Override
    public DownloadResult getAdInfo(String url) {
        DownloadResult result = fetchResult;
        if (url != null && result != null && result.originUrl != null) {
            if (!AppUtil.isSameUrl(url, result.originUrl)) {
                result = null;
            }
        } else {
            result = null;
        }

        return result;
    }

    @Override
    public void onHideCustomView() {
        if(isViewAttached()){
            getView().showNoNetwork();
        }
    }

    public void setLoadState(int loadState) {
        this.loadState = loadState;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (activityHelper != null) {
            activityHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * jsBridge is assigned only in onCreate, so this and the other bridge delegates below need
     * onCreate to have run first.
     */
    public void sendGroupEvent(int event, long groupId) {
        jsBridge.sendEvent(event, groupId);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle params) {
        super.onCreate(savedInstanceState, params);

        // Honeycomb and later use the caching client; older releases get the plain
        // DetailWebViewClient.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            viewHelper = new CachingWebViewClient(this);
        } else {
            viewHelper = new DetailWebViewClient(this);
        }

        // The chrome client is bound to the hosting fragment when there is one, else to an
        // Activity context. Any other context fails fast with a RuntimeException before the bridge
        // is built.
        if(getView().getFragment() != null){
            activityHelper = new DetailWebChromeClient(getView().getFragment(), this);
        }else if(getContext() instanceof Activity){
            activityHelper = new DetailWebChromeClient((Activity) getContext(), this);
        }else{
            throw new RuntimeException("DetailWebInteractor's context must be Activity for now.");
        }

        jsBridge = new DetailJsBridge(appConfig, getContext());

        // articleViewHolder must be non-null by now, because its WebView is handed to the bridge
        // here.
        jsBridge.setWebView(articleViewHolder.webView);
        jsBridge.setMethodHandler(this);
        jsBridge.setDomReadyListener(domReadyListener);
    }

    @Override
    public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback) {
        if(isViewAttached()){
            getView().onShowCustomView(view, callback);
        }
    }

    @Override
    public void onProgressChanged(WebView webView, int newProgress) {
        if(isViewAttached()){
            getView().onProgressChanged(webView, newProgress);
        }
    }

    @Override
    public void onReceivedError(WebView webView, int errorCode, String description, String failingUrl) {
        if (Logger.debug()) {
            Logger.d(TAG, "onReceivedError " + errorCode + " " + description);
        }
        // Errors reach the media state only while a view is attached and the holder exists.
        if(isViewAttached()){
            ArticleViews vH = articleViewHolder;
            if (vH != null) {
                vH.mediaState.onReceivedError(webView, errorCode, failingUrl);
            }
        }
    }

    @Override
    public boolean onConsoleMessage(ConsoleMessage msg) {
        // nothing to do for now.
        return false;
    }

    @Override
    public void onPageStarted(WebView webView, String url) {
        if (Logger.debug()) {
            Logger.d(TAG, "onPageStarted " + url + " " + webView.getOriginalUrl());
        }
        // isShowingComments is cleared on every page start before the null checks, so it ends up
        // false even when the method returns early.
        ArticleViews vH = articleViewHolder;
        if (vH != null) {
            vH.isShowingComments = false;
        }
        if (vH == null || detailData.article == null) {
            return;
        }
        boolean load = !vH.isTagged();
        // A bundled asset page reports its own URL as the article URL, while any other page
        // reports the article's articleUrl. The load flag is true when the holder is not yet
        // tagged.
        if (url.startsWith("file:///android_asset/article/")) {
            vH.mediaState.onPageStarted(webView, url, load, url);
        } else {
            vH.mediaState.onPageStarted(webView, url, load, detailData.article.articleUrl);
        }

        if(isViewAttached()){
            getView().onPageStarted(webView, url);
        }
    }

    @Override
    public void onPageUpdated(WebView webView, String url, boolean force, boolean run) {
        // Page-update notices reach the media state only for ad pages, meaning a positive adId,
        // with an attached view and a known article.
        if(isViewAttached()){
            ArticleViews vH = articleViewHolder;
            if (vH != null && detailData.article != null) {
                if (detailData.adId > 0) {
                    vH.mediaState.onPageLoading(webView, url, force);
                }
            }
        }
    }

    public void sendJsCallback(String eventName, int requestId, String jsonStr) {
        jsBridge.sendJsCallback(eventName, requestId, jsonStr);
    }

    /**
     * The loader's answer arrives in ArticleInfoLoadCallback, which stores it in fetchResult and
     * may format the quote.
     */
    public void checkRedirect(String url, long groupId) {
        infoLoader.loadWithCallback(url, groupId, new ArticleInfoLoadCallback(this));
    }

    @Override
    public void fillResults(String key, Object[] args, HashMap<String, Object> results) {
        if ("".equals(key)) {
            results.put(key, detailData.adId);
        } else if ("log_extra".equals(key)) {
            results.put(key, detailData.downloadAppExtra);
        }
    }

    @Override
    public void onPageFinished(WebView webView, String url) {
        // Nothing runs without an attached view, for a null or about:blank URL, or when the holder
        // or the article is missing.
        if(!isViewAttached()){
            return;
        }

        if (Logger.debug()) {
            Logger.d(TAG, "onPageFinished " + url);
        }

        if (url == null || url.equals("about:blank")) {
            return;
        }

        ArticleViews vH = articleViewHolder;
        if (vH == null) {
            return;
        }

        Article article = detailData.article;
        if (article == null) {
            return;
        }

        // isAsset marks a bundled article page. isAt302 marks the article page itself: either
        // bundled, or a web article whose URL matches the article URL, the page's original URL or
        // the fetched redirect URL.
        boolean isAsset = false;
        boolean isAt302 = false;
        if (url.startsWith("file:///android_asset/article/")) {
            vH.isShowingComments = true;
            isAt302 = true;
            isAsset = true;
        } else if (MediaUtils.isHttpUrl(url)) {
            vH.isShowingComments = true;
            
            if (article.isWebArticle()) {
                // check 302
                String originalUrl = webView.getOriginalUrl();
                boolean matched302;
                if (AppUtil.isSameUrl(article.articleUrl, url)
                        || AppUtil.isSameUrl(article.articleUrl, originalUrl)
                        || (fetchResult != null && AppUtil.isSameUrl(fetchResult.redirectUrl, url))) {
                    matched302 = true;
                } else {
                    matched302 = false;
                }
                // On a match, the current time becomes both cacheTimestamp and watchedDuration,
                // and the read timestamp is written twice, once with each value of the boolean
                // flag.
                if (matched302) {
                    isAt302 = true;
                    long curTime = System.currentTimeMillis();
                    article.cacheTimestamp = curTime;
                    article.watchedDuration = curTime;
                    statsManager.updateReadTimestamp(article.groupId, article.itemId, curTime, true);
                    statsManager.updateReadTimestamp(article.groupId, article.itemId, curTime, false);
                }
            }
        }
        
        // The ad meta script is injected only for a positive adId, and only when the helper builds
        // a non-empty script from the configured meta settings.
        if (detailData.adId > 0 && webView != null && appConfig != null)  {
            String metaJS = WebViewJsHelper.buildAdMetaJs(appConfig.getAdMetaJsConfig(), detailData.adId);
            if (!StringUtils.isEmpty(metaJS)) {
                LoadUrlUtils.loadUrl(webView, metaJS);
            }
        }

        WebViewJsHelper.applyWebSettings(webView, appConfig.getWebSettingsPref(), detailData.article.isWebArticle());

        vH.mediaState.onPageFinished(webView, url);

        // Context info is embedded only on the article page itself. Worked example: cached info
        // fetched 300000 ms ago is under the 600000 ms limit and is embedded at once. Info 660000
        // ms old, or none at all, triggers a new load, but only while the network is available,
        // and the result then reaches the view through ArticleInfoFetchCallback.
        if (isAsset || isAt302) {
            ArticleInfo info = infoLoader.getCachedArticleInfo(article.groupId);
            long curTime = System.currentTimeMillis();
            boolean latestInfo = info != null && (curTime - info.fetchTime < 600000L);
            if (latestInfo) {
                embedContextInfo(vH, info, isAsset);
            } else {
                if (NetworkUtils.isNetworkAvailable(getContext())) {
                    ArticleInfoFetchCallback callback = new ArticleInfoFetchCallback(this);
                    infoLoader.loadInfoWithCallback(article.getItemKey(), article, detailData.fromNotification ? "" : detailData.detailSource, callback);
                }
            }
        }

        if(isViewAttached()){
            getView().onPageLoaded(webView, url);
        }

        // When a redirect URL was found and the 302 check is not disabled, the page receives the
        // origin URL, group id and item id as window globals. JSONObject.quote turns the origin
        // URL into a quoted, escaped string literal for the script.
        if (fetchResult != null && !TextUtils.isEmpty(fetchResult.redirectUrl) && !appConfig.getAppSettings().disableDetail302Check()) {
            LoadUrlUtils.loadUrl(articleViewHolder.webView, "javascript:window._toutiao_param_originUrl=" + JSONObject.quote(fetchResult.originUrl));
            LoadUrlUtils.loadUrl(articleViewHolder.webView, "javascript:window._toutiao_param_groupid=" + detailData.groupId);
            LoadUrlUtils.loadUrl(articleViewHolder.webView, "javascript:window._toutiao_param_itemid=" + detailData.itemId);
        }
    }

    public void updateTitle(String title) {
        // viewHelper is null before onCreate, so calling this earlier has no effect.
        if (viewHelper != null) {
            viewHelper.setCurrentUrl(title);
        }
    }

    public void dispatchJsEvent(String eventName, final int requestId, final String jsonStr) {
        jsBridge.dispatchJsEvent(eventName, requestId, jsonStr);
    }

    @Override
    public boolean shouldOverrideUrl(WebView webView, String url) {
        // An empty URL or a detached view is swallowed by returning true.
        if (StringUtils.isEmpty(url)) {
            return true;
        }

        if(!isViewAttached()){
            return true;
        }

        // The result stays true unless the URL is a web or about URL. A URL whose parse fails or
        // that has no scheme also keeps true and is otherwise ignored.
        boolean returnValue = true;
        if (Logger.debug()) {
            Logger.d(TAG, "check url: " + System.currentTimeMillis() + " " + url);
        }

        Uri uri = null;
        String scheme;
        try {
            uri = Uri.parse(url);
            scheme = uri.getScheme();
        } catch (Exception e) {
            scheme = null;
        }

        if (uri != null && scheme != null) {
            if (scheme.equals("bytedance")) {
                handleBridgeUri(webView, url);
            } else if (MediaUtils.isHttpUrl(url)) {
                returnValue = false;
                webView.setTag(R.id.webview_tag_page_info,
                        null); // 切换页面时先把tag置空
                webView.setTag(R.id.webview_tag_page_url, null);
                webView.setTag(R.id.webview_tag_page_state, null);

                if(isViewAttached()){
                    getView().showEmptyView();
                    getView().onTitleChanged(url);
                }

                ArticleViews vH = articleViewHolder;
                if (vH != null) {
                    vH.mediaState.onUrlClicked(webView, url);
                }
            } else {
                if (scheme.equals("about") || "about:blank".equals(url)) {
                    webView.setTag(R.id.webview_tag_page_url, null);
                    returnValue = false;
                } else {
                    // For any other scheme, sslocal and localsdk URLs are rewritten first. The URL
                    // then goes to AppUtil.openUrl only if appConfig.handleDetailUrl declines it,
                    // and an exception still returns true.
                    try {
                        if (scheme.equals("sslocal")
                                || scheme.equals("localsdk")) {
                            url = AdsAppBaseActivity.replaceLocalScheme(url);
                        }
                        // a visited article link: its detail is fetched ahead
                        appConfig.recordUrlVisit(url, true);
                        // try HandleOpenUrl first
                        if (!appConfig.handleDetailUrl(url)) {
                            AppUtil.openUrl(getContext(), url);
                        }
                        returnValue = true;
                    } catch (Exception e) {
                        returnValue = true;
                    }
                }
            }

        }

        return returnValue;
    }

    public void resumeJsBridge() {
        jsBridge.onResume();
    }

    public void pauseJsBridge() {
        jsBridge.onPause();
    }

    public void releaseJsBridge() {
        jsBridge.onDestroy();
    }

    public DownloadResult getFetchResult() {
        return fetchResult;
    }

    public DetailWebViewClient getViewHelper() {
        return viewHelper;
    }

    public DetailWebChromeClient getActivityHelper() {
        return activityHelper;
    }

    /**
     * The same DetailJsBridge instance also serves as the ad tracker.
     */
    @Override
    public ArticleJsBridge getAdTracker() {
        return jsBridge;
    }
}
