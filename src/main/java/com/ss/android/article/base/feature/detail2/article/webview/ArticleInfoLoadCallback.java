/*
 * Receives the result of checkRedirect and stores it on the presenter as fetchResult. When
 * loadState allows it, this callback points the web client and the quote at the article URL or its
 * redirect target. Results are dropped for an empty URL, a null result, a missing holder or
 * article, an id that differs from the article's group id, or a detached view.
 */
package com.ss.android.article.base.feature.detail2.article.webview;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.detail2.article.header.ArticleViews;
import com.ss.android.article.base.feature.detail2.data.ArticleDetailLoader;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.newmedia.MediaAppUtil;
import com.ss.android.newmedia.model.DownloadResult;

class ArticleInfoLoadCallback implements ArticleDetailLoader.TripleCallback<String, Long, DownloadResult> {

    final ArticleDetailWebPresenter presenter;

    ArticleInfoLoadCallback(ArticleDetailWebPresenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void accept(String url, Long itemId, DownloadResult result) {
        if (StringUtils.isEmpty(url) || result == null) {
            return;
        }

        ArticleViews vH = presenter.articleViewHolder;
        if (vH == null) {
            return;
        }

        Article article = presenter.detailData.article;
        if (article == null || article.groupId != itemId.longValue()) {
            return;
        }

        if (!presenter.isViewAttached()) {
            return;
        }

        presenter.fetchResult = result;
        final String absoluteResultUrl;
        // A redirect target is used only on status 200, when it differs from the requested URL and
        // the requested URL is the article's own URL.
        if (result.statusCode == 200 && result.redirectUrl != null
                && !MediaAppUtil.isSameUrl(url, result.redirectUrl)
                && MediaAppUtil.isSameUrl(url, article.articleUrl)) {
            absoluteResultUrl = result.redirectUrl;
        } else {
            absoluteResultUrl = null;
        }

        // Without state 2, the result stays stored for getAdInfo and onPageFinished, but no URL or
        // quote is changed.
        if (presenter.loadState != 2) {
            presenter.loadState = 0;
            return;
        }

        String check302Url = null;
        boolean isAlbum = false;
        if (article.isWebArticle()) {
            check302Url = article.articleUrl;
            isAlbum = article.isAlbumType();
            if (absoluteResultUrl != null) {
                check302Url = absoluteResultUrl;
            }
        }

        if (!StringUtils.isEmpty(check302Url)) {
            // Ad pages keep their current URL; for them only the quote is formatted.
            if (presenter.detailData.adId <= 0) {
                presenter.viewHelper.setCurrentUrl(check302Url);
            }
            if (presenter.isViewAttached()) {
                presenter.getView().formatQuote(vH, check302Url, isAlbum);
            }
        }

        presenter.loadState = 0;
    }
}
