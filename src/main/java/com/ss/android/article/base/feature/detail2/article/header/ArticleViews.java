/*
 * Holds the views and per-page flags of one article detail page in public fields that other
 * classes read and write directly, such as the header, web view, comment list and scroll offset.
 * The constructor creates the WapStatHelper and clears the header, collapse, ready, title and ad
 * flags, while the loading and comment flags start false by Java defaults. Both tag checks read
 * the web view, so it must be assigned before they are called.
 */
package com.ss.android.article.base.feature.detail2.article.header;

import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ss.android.article.base.feature.detail.presenter.CommentSlots;
import com.ss.android.article.base.feature.detail.view.DetailScrollView;
import com.ss.android.article.base.feature.detail2.comment.CommentListAdapter;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.ui.ScrollNotifyWebView;
import com.ss.android.newmedia.adbrowser.AdStatusView;
import com.ss.android.newmedia.forward.WapStatHelper;
import com.ss.android.res.ids.TagIds;

public class ArticleViews {
    public ArticleHeaderView state;
    public CommentListAdapter detailState;

    public View headerView;
    public TextView titleView;
    public DetailScrollView scrollView;
    public ScrollNotifyWebView webView;
    public ListView listView;
    public CommentSlots presenter;
    public RelativeLayout container;

    public boolean isTitleHidden;
    public boolean isShowingComments;
    public boolean isFirstLoad = false;
    public boolean isPaused = false;
    public boolean isFullscreen = false;

    public boolean isLoading;
    public boolean isAdShown;
    public boolean isReady;
    public boolean isHeaderVisible;
    public boolean isCollapsed;

    public int scrollOffset = 0;

    public WapStatHelper mediaState = null;
    public AdStatusView tracker;

    public ArticleViews() {
        mediaState = new WapStatHelper();

        isHeaderVisible = isCollapsed = isReady = isTitleHidden = isAdShown = false;
    }

    public boolean isTagged() {
        // Returns true only when the mark tag is the Boolean.TRUE instance, and a missing tag
        // gives false.
        Object tag = this.webView.getTag(TagIds.markFlag);
        return tag == Boolean.TRUE;
    }

    public boolean shouldShow(Article article) {
        Object tag = this.webView.getTag(TagIds.suppressFlag);
        // Showing needs the suppress tag not to be Boolean.TRUE and a non-null article that has
        // content, so a null article gives false.
        return tag != Boolean.TRUE && article != null && article.hasContent();
    }
}
