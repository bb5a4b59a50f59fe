package com.ss.android.article.base.feature.detail2;

import com.bytedance.common.utility.collection.IMessageHandler;
import com.ss.android.action.comment.CommentWriteDialog;
import com.ss.android.article.base.feature.detail.presenter.DetailActionHelper;
import com.ss.android.article.base.feature.detail.presenter.DetailLoader;
import com.ss.android.article.base.feature.detail2.widget.ChildViewClickCallback;

/**
 * Joins the message, reply, action, loader, view and child-click callbacks so one object can serve
 * as all of them.
 */
public interface DetailContract extends
        IMessageHandler.Callback,
        CommentWriteDialog.OnReplySentListener,
        DetailActionHelper.DetailHost,
        DetailLoader.DetailListener,
        DetailView,
        ChildViewClickCallback {

    boolean isLoading();

    void onLoadComplete();
}
