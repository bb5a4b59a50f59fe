/*
 * Receives action-change callbacks and passes the changed ActionRecord to the fragment when it
 * belongs to the fragment's group.
 */
package com.ss.android.article.base.feature.detail2.article;

import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.newmedia.BaseAppData;

/**
 * Callback receiver for action updates
 */
class CallbackReceiver implements ActionCallback {
    final NewArticleDetailFragment fragment;

    CallbackReceiver(NewArticleDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public Object onCallback(Object... params) {
        // Expects params as the type, then a Long groupId, then an ActionRecord; other callback
        // types are ignored, and the method always returns null.
        StatTracker.CallbackType type = (StatTracker.CallbackType) params[0];
        if (type == BaseAppData.TYPE_ACTION_CHANGED) {
            long groupId = (Long) params[1];
            ActionRecord action = (ActionRecord) params[2];
            if (groupId == fragment.groupId) {
                fragment.onActionChanged(action);
            }
        }
        return null;
    }
}
