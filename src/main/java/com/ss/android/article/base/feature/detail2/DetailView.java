package com.ss.android.article.base.feature.detail2;

import com.ss.android.action.comment.CommentWriteDialog;
import com.ss.android.article.base.feature.detail.presenter.DetailActionHelper;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.video.IVideoFullscreen;

/**
 * View side of a detail page: group id, current position and ad placement checks, plus reply and
 * action callbacks.
 */
public interface DetailView extends CommentWriteDialog.OnReplySentListener,
        DetailActionHelper.DetailHost
{

    long getGroupId();

    int getAdPosition();

    boolean shouldShowAdAt(Article adArticle, int adPosition);

    boolean shouldShowAd(Article adArticle);

    int getCurrentPosition();

    void setFullscreenVideo(IVideoFullscreen presenter);

    /**
     * The type and id of what a new comment forwards, or -1 when it forwards nothing.
     */
    int getForwardType();

    long getForwardId();

    /**
     * A related item was tapped: true when the page shows it itself, else it is opened as usual.
     */
    default boolean handleRelatedClick(Article article) {
        return false;
    }
}
