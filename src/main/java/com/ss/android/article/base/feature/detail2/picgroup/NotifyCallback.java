/*
 * Callback that forwards an action record to the fragment only when the callback type is the app's
 * action notify type and the group id matches the fragment's groupId. In every case it returns
 * null.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.newmedia.BaseAppData;

class NotifyCallback implements ActionCallback {
    final PicGroupDetailFragment host;

    NotifyCallback(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public Object onCallback(Object... params) {
        // params: callback type, group id, action record
        if((StatTracker.CallbackType)params[0] != BaseAppData.actionNotifyType) return null;

        // params[1] must be a non-null Long and params[2] an ActionRecord, otherwise the cast or
        // unboxing throws.
        long groupId = (Long)params[1];
        final ActionRecord item = (ActionRecord)params[2];

        if(groupId == host.groupId) {
            host.onActionRecord(item);
        }

        return null;
    }
}
