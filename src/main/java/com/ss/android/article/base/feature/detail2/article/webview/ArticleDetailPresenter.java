/*
 * Presenter for the article detail screen that builds three helpers around one shared
 * ArticleDetailLoader and forwards calls to them. The WebPresenter relays web view events, and the
 * ArticleDetailWebPresenter handles JS bridge work and is also given the loader and the
 * WebPresenter. Each load method hands the loader a new callback object holding this presenter,
 * and that callback passes results to the ArticleCommentView only while it is attached. Lifecycle
 * events fan out to the loader and the bridge: onPause releases and pauses them, and onDestroy
 * cancels and releases them.
 */
package com.ss.android.article.base.feature.detail2.article.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.bytedance.frameworks.base.mvp.BasePresenter;
import com.ss.android.article.base.feature.detail.model.ArticleInfo;
import com.ss.android.article.base.feature.detail.presenter.CommentRequest;
import com.ss.android.article.base.feature.detail.view.DetailWebChromeClient;
import com.ss.android.article.base.feature.detail.view.DetailWebViewClient;
import com.ss.android.article.base.feature.detail2.article.comment.ArticleCommentView;
import com.ss.android.article.base.feature.detail2.article.header.ArticleViews;
import com.ss.android.article.base.feature.detail2.data.ArticleDetailLoader;
import com.ss.android.article.base.feature.detail2.data.DetailRequestParams;
import com.ss.android.article.base.feature.detail2.presenter.action.DetailActionPresenter;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.model.BaseItem;
import com.ss.android.newmedia.model.DownloadResult;

import org.json.JSONObject;

public class ArticleDetailPresenter extends BasePresenter<ArticleCommentView> {

    /**
     * Optional and may be null, so each use is guarded.
     */
    private DetailActionPresenter extraHelper;
    private WebPresenter webPresenter;

    private DetailRequestParams detailData;
    private ArticleDetailWebPresenter mediaPresenter;
    private ArticleDetailLoader detailLoader;

    public ArticleDetailPresenter(Context context, DetailRequestParams detailData,
            ArticleViews articleViews, DetailActionPresenter mActionPresenter) {
        super(context);
        this.detailData = detailData;
        // The loader is created before the helpers because ArticleDetailWebPresenter's constructor
        // takes it.
        detailLoader = new ArticleDetailLoader(getContext(), detailData);
        this.extraHelper = mActionPresenter;
        // A null action presenter is skipped, so it is neither added as a component nor given
        // activity results.
        if (this.extraHelper != null) {
            addComponent(this.extraHelper);
        }
        webPresenter = new WebPresenter(context, detailData, articleViews);
        addComponent(webPresenter);
        // Built after webPresenter because it receives that instance along with the loader and the
        // views.
        mediaPresenter = new ArticleDetailWebPresenter(context, detailData, articleViews,
                detailLoader, webPresenter);
        addComponent(mediaPresenter);
    }

    public ArticleInfo getArticleInfo(long groupId) {
        return detailLoader.getCachedArticleInfo(groupId);
    }

    public void setMode(int mode) {
        mediaPresenter.setLoadState(mode);
    }

    /**
     * Results reach the base class first, then the action presenter if there is one, then
     * mediaPresenter.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (extraHelper != null) {
            extraHelper.onActivityResult(requestCode, resultCode, data);
        }
        mediaPresenter.onActivityResult(requestCode, resultCode, data);
    }

    public void sendGroupEvent(int action, long id) {
        mediaPresenter.sendGroupEvent(action, id);
    }

    @Override
    public void onCreate(Bundle savedInstanceState, Bundle arguments) {
        super.onCreate(savedInstanceState, arguments);
    }

    public void loadByKey(final String whereView) {
        detailLoader.loadByKey(whereView);
    }

    public void callJsEvent(final String eventType, int whereView, final String callbackId) {
        mediaPresenter.sendJsCallback(eventType, whereView, callbackId);
    }

    public void loadArticleInfo(String tag, long groupId) {
        mediaPresenter.checkRedirect(tag, groupId);
    }

    /**
     * The loader replies through BooleanCallback, which shows the request and flag via the view's
     * onFavoriteState.
     */
    public void loadFlag(final String whereView, CommentRequest request) {
        BooleanCallback booleanCallback = new BooleanCallback(this);
        detailLoader.loadFlag(whereView, request, booleanCallback);
    }

    /**
     * The fourth loader argument is always false from here, and InfoCallback passes only the
     * ArticleDetail on to showArticleInfo.
     */
    public void loadDetail(final String tag, Article newResult, BaseItem oldResult) {
        InfoCallback infoCallback = new InfoCallback(this);
        detailLoader.loadDetail(tag, newResult, oldResult, false, infoCallback);
    }

    /**
     * The loader's result arrives through ArticleInfoCallback and reaches the view's
     * onArticleInfo.
     */
    public void loadInfo(final String tag, Article article, String infoJson) {
        ArticleInfoCallback articleInfoCallback = new ArticleInfoCallback(this);
        detailLoader.loadInfoWithCallback(tag, article, infoJson, articleInfoCallback);
    }

    public void loadFromJson(JSONObject obj) {
        detailLoader.loadFromJson(obj);
    }

    public void setEnabled(boolean ready) {
        detailLoader.setEnabled(ready);
    }

    /**
     * The new size goes to the loader's loadByType, not to the web helpers.
     */
    public void setTextSize(int newSize) {
        detailLoader.loadByType(newSize);
    }

    public void updateTitle(String title) {
        mediaPresenter.updateTitle(title);
    }

    public void dispatchJsEvent(final String eventType, int flags, final String callbackId) {
        mediaPresenter.dispatchJsEvent(eventType, flags, callbackId);
    }

    /**
     * Results arrive through ModelCallback and reach the view's onArticleDetail with both the
     * article and its detail.
     */
    public void loadSecondary(final String whereView, Article articleMain, String aggrIds_str) {
        ModelCallback modelCallback = new ModelCallback(this);
        detailLoader.loadSecondary(whereView, articleMain, aggrIds_str, modelCallback);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The loader and the JS bridge resume here and pause in onPause, so the two calls stay
        // paired across the lifecycle.
        detailLoader.reload();
        mediaPresenter.resumeJsBridge();
    }

    @Override
    public void onPause() {
        super.onPause();
        detailLoader.release();
        mediaPresenter.pauseJsBridge();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The loader's pending work is cancelled before the JS bridge is released.
        detailLoader.cancel();
        mediaPresenter.releaseJsBridge();
    }

    /**
     * This getter and the ones below read the request params or mediaPresenter at call time, so
     * they reflect whatever those objects hold when asked.
     */
    public DetailRequestParams getDetailData() {
        return this.detailData;
    }

    public String getDetailUrl() {
        return this.detailData.getClickSource();
    }

    public boolean isFavorite() {
        return this.detailData.isTypeSupported();
    }

    public DownloadResult getMediaInfo() {
        return this.mediaPresenter.getFetchResult();
    }

    /**
     * Returns mediaPresenter's web view client; getBottomView below returns its chrome client.
     */
    public DetailWebViewClient getTopView() {
        return this.mediaPresenter.getViewHelper();
    }

    public DetailWebChromeClient getBottomView() {
        return this.mediaPresenter.getActivityHelper();
    }

    public boolean isDetailReady() {
        return this.detailData.isArticleReady();
    }
}
