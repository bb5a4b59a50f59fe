package com.ss.android.article.base.feature.detail2;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.action.comment.CommentWriteDialog;
import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.article.base.feature.detail.presenter.DetailActionHelper;
import com.ss.android.article.base.feature.detail.presenter.DetailLoader;
import com.ss.android.article.base.feature.detail2.widget.ChildViewClickCallback;

/**
 * Joins the message, reply, action, loader, view and child-click callbacks so one object can serve
 * as all of them.
 */
public interface DetailContract extends
        WeakHandler.IHandler,
        CommentWriteDialog.OnReplySentListener,
        DetailActionHelper.DetailHost,
        DetailLoader.DetailListener,
        DetailView,
        ChildViewClickCallback {

    // True once the content can take the host's actions (the name is historical: it means ready).
    boolean isLoading();

    // The host's back key: the content closes what it shows (fullscreen video, comments) or the page.
    void onLoadComplete();

    // The title bar's back button.
    void handleBackPressed();

    // A reply the host's comment dialog sent.
    void handleAction(ActionRecord actionRecord);

    void handleFavorClick();

    // True while the content uses the back swipe itself, so the host leaves it alone.
    boolean isDeleted();
}
