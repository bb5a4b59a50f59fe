/*
 * Bridge from the answer page's web view to the fragment: it reacts to DOM readiness, user
 * changes, action requests, scroll progress and favorite changes by reading and updating fields on
 * the fragment. onDomReady hides the loading indicators, marks comments as loaded and pushes the
 * follow state into the page's set_info script. onScrollProgress grows the web view toward the
 * page's content height. onActionRequested turns page actions into ActionRecords for the
 * presenter. Media event and state callbacks are accepted and do nothing.
 */
package com.ss.android.wenda.answer.detail2;

import android.view.View;
import android.webkit.WebView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.account.model.BaseUser;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.feature.detail2.article.header.ArticleViews;
import com.ss.android.article.base.feature.detail2.web.callback.BaseWebViewCallback;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.imageutil.JsonBuilder;
import com.ss.android.common.util.LoadUrlUtils;

import org.json.JSONException;
import org.json.JSONObject;

class WebViewCallback extends BaseWebViewCallback {

    final AnswerDetailFragment host;

    WebViewCallback(AnswerDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onDomReady(WebView wv) {
        if (Logger.debug()) {
            Logger.d(host.TAG, "onDomReady");
        }
        // Nothing is done once the activity is gone or before the web view, answer and views
        // exist, so the steps below can dereference them.
        if (host.isActivityGone() || wv == null || host.answer == null || host.detailViews == null) {
            return;
        }
        host.hideLoading();
        ToastUtils.setViewVisibility(host.loadMoreProgressBar, View.INVISIBLE);

        try {
            JSONObject extra = new JSONObject();
            extra.put("article_type", host.answer.articleType);
            if (!StringUtils.isEmpty(host.logExtra)) {
                extra.put("log_extra", host.logExtra);
            }
        } catch (JSONException e) {
        }

        host.commentLoaded = true;

        if (host.detailModel != null && host.detailModel.user != null &&
                host.detailModel.user.mUserId == host.accountManager.getUserId()) {
            new JsonBuilder().put("isAuthor", host.detailModel.user.mUserId ==
                    host.accountManager.getUserId());
        }

        // The follow value is injected only when the whole chain from state to entity to followed
        // is non-null, and it is passed to set_info as a quoted string argument.
        if (host.detailViews != null && host.detailViews.state != null && host.detailViews.state
                .entity != null && host.detailViews.state.entity.followed != null) {
            LoadUrlUtils.loadUrl(host.detailViews.webView, "javascript:set_info('" + host.detailViews.state.entity
                    .followed.value + "')");
        }
    }

    @Override
    public void onUserChanged(BaseUser user) {
        if (user == null || host.detailModel == null) {
            return;
        }
        // The follow dialog is shown only when the changed user's id matches the author's id in
        // the detail model.
        if (host.detailModel.user != null && host.detailModel.user.mUserId == user.mUserId) {
            host.showPgcFollowDialog();
        }
    }

    @Override
    public void onMediaEvent(String id, int type, int playSource,
                             int percent, int errorCode, String playDuration) {

    }

    @Override
    public void onMediaState(String id, int type, int state, String eventValue) {

    }

    @Override
    public void onActionRequested(String action, String value, long assId, int status) {
        // Requests that arrive while the fragment is inactive are dropped.
        if (host.isActive()) {
            ArticleViews views = host.detailViews;
            Article article = host.answer;
            // A deleted answer, or a missing account manager or presenter, also drops the request.
            if (views == null || article == null
                    || article.deleted || host.accountManager == null
                    || host.presenter == null) {
                return;
            }
            // The status is stored in commentAnchor before the record is dispatched.
            host.commentAnchor = status;
            host.presenter.dispatch(
                    ActionRecord.create(host.accountManager, action, value), assId, true
            );
        }
    }

    @Override
    public void onScrollProgress(int progress) {
        // Negative progress, a disabled progress setting or a missing web view skips the resize.
        if (progress < 0 || !host.appSettings.isProgressEnabled()
                || host.detailViews == null || host.detailViews.webView == null) {
            return;
        }
        // Progress is multiplied by the web view's scale and capped at the scroll view's height;
        // for example, 1000 at scale 1.5 gives 1500, which is cut to 1200 if the scroll view is
        // 1200 tall.
        int destHeight = (int) (progress * LoadUrlUtils.getScale(host.detailViews.webView));
        destHeight = Math.min(destHeight, host.detailViews.scrollView.getHeight());
        // The height only grows: a smaller target leaves the layout params unchanged, and
        // requestLayout is called only when the height changes.
        if (host.detailViews.webView.getLayoutParams()
                .height < destHeight) {
            host.detailViews.webView.getLayoutParams()
                    .height = destHeight;
            host.detailViews.webView.requestLayout();
        }
    }

    @Override
    public void updateMinHeight(int progress) {
        // commentIndex uses the same scaling as onScrollProgress but without the cap; for example,
        // 800 at scale 2 gives 1600.
        host.commentIndex = (int) (progress * LoadUrlUtils.getScale(host.detailViews.webView));
    }

    @Override
    public void onFavorChanged(boolean favor) {
        // The comment panel flag is only turned on here, never off, and the share state then
        // follows the new favorite value.
        if (!host.commentPanelVisible) {
            host.commentPanelVisible = true;
        }
        host.updateShareState(favor);
    }

}
