/*
 * Listens to app-wide callbacks and forwards favorite-change events to the fragment, but only for
 * the group the fragment is showing.
 */
package com.ss.android.article.base.feature.detail2.video;

import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.newmedia.BaseAppData;

class CallbackHandler implements ActionCallback {

    final VideoDetailFragment host;

    CallbackHandler(VideoDetailFragment host) {
        this.host = host;
    }

    @Override
    public Object onCallback(Object... params) {
        // params[0] is the event type; for a favor change, params[1] must be a Long group id and
        // params[2] an ActionRecord. Any other event is ignored, and null is returned in every
        // case.
        StatTracker.CallbackType key = (StatTracker.CallbackType) params[0];
        if (key == BaseAppData.EVENT_FAVOR_CHANGED) {
            long groupId = (Long) params[1];
            ActionRecord actionRecord = (ActionRecord) params[2];
            if (groupId == host.groupIdForLog) {
                host.onActionRecordReceived(actionRecord);
            }
        }
        return null;
    }
}
