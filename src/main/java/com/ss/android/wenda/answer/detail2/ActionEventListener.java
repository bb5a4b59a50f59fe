/*
 * Forwards action-record updates to the answer detail fragment. A callback whose first parameter
 * is TYPE_ACTION_UPDATED is unpacked as a group id and an ActionRecord, and the record is applied
 * only when that id matches the fragment's groupId.
 */
package com.ss.android.wenda.answer.detail2;

import com.ss.android.action.comment.model.ActionRecord;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.newmedia.BaseAppData;

class ActionEventListener implements ActionCallback {
    final AnswerDetailFragment fragment;

    ActionEventListener(AnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    public Object onCallback(Object... params) {
        // Any other callback type is ignored, and every path returns null.
        if ((StatTracker.CallbackType) params[0] != BaseAppData.TYPE_ACTION_UPDATED) {
            return null;
        }
        long groupId = (Long)params[1];
        ActionRecord record = (ActionRecord)params[2];
        if (groupId == fragment.groupId) {
            fragment.updateActionRecord(record);
        }
        return null;
    }
}
