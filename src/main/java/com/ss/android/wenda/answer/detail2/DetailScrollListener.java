/*
 * Updates fragment state and views as the answer detail view scrolls. Offsets of 340 or more show
 * the comment panel, and an offset within commentIndex of the web view's height fades in the
 * next-answer view. Scrolling past the root view's height sets jumpComment. Every scroll also runs
 * checkViewsVisible, and the scroll end saves the position.
 */
package com.ss.android.wenda.answer.detail2;

import com.ss.android.article.base.feature.detail.view.DetailScrollView;
import com.ss.android.article.base.feature.detail2.article.header.ArticleViews;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.common.util.ViewAnimUtils;

class DetailScrollListener implements DetailScrollView.ScrollCallback {
    final AnswerDetailFragment fragment;
    final ArticleViews detailModel;

    DetailScrollListener(AnswerDetailFragment fragment, ArticleViews views) {
        this.fragment = fragment;
        this.detailModel = views;
    }

    @Override
    public void onScrollStateChanged(boolean isLatestView) {
        Article item = fragment.answer;
        if (item == null || fragment.isActivityGone())
            return;

        // Swipe is enabled only for special-layout items while the latest view is showing; nothing
        // happens without an answer or once the activity is gone.
        fragment.getHostActivity().setSwipeEnabled(item.isSpecialLayout() && isLatestView);
    }

    @Override
    public void onScrollChanged(int scrollY) {
        if (!fragment.commentPanelVisible) {
            // The shown flag makes setCommentPanelShown run only when 340 is crossed, not on every
            // scroll event, and only while commentPanelVisible is false.
            if (scrollY >= 340 && !fragment.commentPanelShown) {
                fragment.setCommentPanelShown(true);
            } else if (scrollY < 340 && fragment.commentPanelShown) {
                fragment.setCommentPanelShown(false);
            }
        }

        if (fragment.nextAnswerView != null && fragment.commentIndex > 0) {
            // Example: a 2000 px web view with commentIndex 300 shows the view at scrollY 1700 and
            // hides it below that. adShown limits each fade to one call per crossing, and showing
            // also requires nextPage.
            if (scrollY >= fragment.detailViews.webView.getHeight() - fragment.commentIndex && !fragment.adShown && fragment.nextPage != null) {
                fragment.adShown = true;

                ViewAnimUtils.showWithFade(fragment.nextAnswerView);
            } else if (scrollY < fragment.detailViews.webView.getHeight() - fragment.commentIndex && fragment.adShown) {
                fragment.adShown = false;
                ViewAnimUtils.hideWithFade(fragment.nextAnswerView);
            }
        }

        // This listener only sets jumpComment, never clears it.
        if (!fragment.jumpComment && scrollY >= fragment.rootView.getHeight()) {
            fragment.jumpComment = true;
        }
        fragment.checkViewsVisible(detailModel);
    }

    @Override
    public void onScrollEnd() {
        fragment.saveScrollPosition(detailModel);
    }
}
