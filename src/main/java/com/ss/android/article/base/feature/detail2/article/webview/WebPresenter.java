/*
 * Receives web view callbacks as a WebEventCallback and relays them to the attached
 * ArticleBaseView. Each relay checks isViewAttached first, and onScrollRatio also drops negative
 * ratios and any ratio that arrives while AppData's resize setting is off. onDomReady does more:
 * it builds an extras JSON from the request params, gives it to the article views' mediaState, and
 * then asks the view to refresh its content.
 */
package com.ss.android.article.base.feature.detail2.article.webview;

import android.content.Context;
import android.webkit.WebView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.base.mvp.PresenterComponent;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail2.article.comment.ArticleBaseView;
import com.ss.android.article.base.feature.detail2.article.header.ArticleViews;
import com.ss.android.article.base.feature.detail2.DetailWebClient.WebEventCallback;
import com.ss.android.article.base.feature.detail2.data.DetailRequestParams;

import org.json.JSONException;
import org.json.JSONObject;

public class WebPresenter extends PresenterComponent<ArticleBaseView> implements WebEventCallback {
    private static final String TAG = WebPresenter.class.getName();
    private DetailRequestParams detailData;
    private ArticleViews articleHandler;
    private AppData appConfig;

    public WebPresenter(Context context, DetailRequestParams mDetailRequestParams,
            ArticleViews mArticleHandler) {
        super(context);
        detailData = mDetailRequestParams;
        this.articleHandler = mArticleHandler;
        // Read once from the AppData singleton here and checked again on every scroll event.
        this.appConfig = AppData.getInstance();
    }

    @Override
    public void onDomReady(WebView webView) {
        if (Logger.debug()) {
            Logger.d(TAG, "onDomReady");
        }
        // If the web view, the article or the article views are null, the method does nothing, and
        // the view is not refreshed either.
        if (webView != null && detailData.article != null && articleHandler != null) {
            JSONObject extraObj = null;
            // The object exists before either put, so a JSONException leaves it partly filled
            // rather than null: for example it can hold article_type without log_extra.
            try {
                extraObj = new JSONObject();
                extraObj.put("article_type", detailData.article.articleType);
                // log_extra is added only when downloadAppExtra is non-empty; otherwise the JSON
                // holds just article_type.
                if (!StringUtils.isEmpty(detailData.downloadAppExtra)) {
                    extraObj.put("log_extra", detailData.downloadAppExtra);
                }
            } catch (JSONException e1) {
            }

            // mediaState is told only when isArticle() is true, but the refresh below still runs
            // for other article types.
            if (articleHandler != null && detailData.article.isArticle()) {
                articleHandler.mediaState.onDomReady(webView, detailData.article, detailData.adId, null, extraObj);
            }
            if (isViewAttached()) {
                getView().refreshContent();
            }
        }
    }

    @Override
    public void onProgressChanged(String url, int max, int progress, int sencondMax,
            int secondProgress, String currentUrl) {
        if (isViewAttached()) {
            getView().onProgressChanged(url, max, progress, sencondMax, secondProgress, currentUrl);
        }
    }

    @Override
    public void onResourceLoaded(String url, int index, int total, String fileExt) {
        if (isViewAttached()) {
            getView().onResourceLoaded(url, index, total, fileExt);
        }
    }

    @Override
    public void onMediaEvent(String event, String targetUrl, long position, int duration) {
        if (isViewAttached()) {
            getView().onMediaEvent(event, targetUrl, position, duration);
        }
    }

    @Override
    public void onScrollRatio(int ratio) {
        // For example, a ratio of -1 is ignored, and a ratio of 40 reaches the view only when
        // isResizeWebView returns true.
        if (ratio >= 0 && appConfig.isResizeWebView() && isViewAttached()) {
            getView().onScrollRatio(ratio);
        }
    }

    @Override
    public void onPageStatus(int status) {
        if (isViewAttached()) {
            getView().onPageStatus(status);
        }
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (isViewAttached()) {
            getView().onVisibilityChanged(isVisible);
        }
    }
}
