/*
 * Keeps the views, helpers and flags that the picture-group detail fragment shares across its
 * lifecycle. It holds only public fields, plus two queries that read tags stored on the toolbar
 * view.
 */
package com.ss.android.article.base.feature.detail2.picgroup.holder;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.ss.android.article.base.feature.detail.presenter.CommentSlots;
import com.ss.android.article.base.feature.detail2.comment.CommentListAdapter;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.ui.LoadingFlashView;
import com.ss.android.article.base.ui.ScrollNotifyWebView;
import com.ss.android.article.base.ui.SwipeBackLayout;
import com.ss.android.newmedia.adbrowser.AdStatusView;
import com.ss.android.newmedia.forward.WapStatHelper;
import com.ss.android.resource.base.Ids;

/**
 * PicGroup详情页obj数据持有
 * 用于统一管理Fragment生命周期通用obj
 */
public class PicGroupHolder {

    // header & loading views
    public PicGroupTitleBar titleBarHelper;
    public AdStatusView commentBar;
    public LoadingFlashView loadingView;
    public TextView titleText;
    public View emptyView;
    public View contentView;
    public ListView listView;
    public CommentListAdapter actionHelper;

    public PicGroupDetailPanel detailPanel;
    public boolean inTransition = false;
    /**
     * Its view tags carry the immersive and hide-ad switches read below.
     */
    public ScrollNotifyWebView toolbar;

    public CommentSlots presenter;

    public SwipeBackLayout swipeBack;

    public boolean loading = false;

    public boolean visible = false;

    /**
     * Starts at 0 and is updated elsewhere.
     */
    public int scrollOffset = 0;

    public boolean pendingShow;
    public boolean pendingResume;

    public boolean hasTitle = false;
    public boolean hasComments = false;
    public WapStatHelper tracker = new WapStatHelper();


    /**
     * True only when the tag is the Boolean.TRUE constant; a missing tag reads as false. toolbar
     * must be set before this call.
     */
    public boolean isImmersive() {
        return toolbar.getTag(Ids.immersive_tag) == Boolean.TRUE;
    }

    /**
     * An ad is allowed only when the hide-ad tag is not Boolean.TRUE, data is non-null and
     * data.isArticle() returns true.
     */
    public boolean canShowAd(Article data) {
        return toolbar.getTag(Ids.hide_ad_tag) != Boolean.TRUE && data != null && data.isArticle();
    }
}
