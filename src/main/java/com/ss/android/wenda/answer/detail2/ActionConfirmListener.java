/*
 * Dialog button handler that passes the ActionRecord captured at construction to the fragment's
 * confirmAction; the button index is ignored, so any button confirms the same action.
 */
package com.ss.android.wenda.answer.detail2;

import android.content.DialogInterface;

import com.ss.android.action.comment.model.ActionRecord;

class ActionConfirmListener implements DialogInterface.OnClickListener {

    final AnswerDetailFragment host;
    final ActionRecord action;

    ActionConfirmListener(AnswerDetailFragment host, ActionRecord action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.confirmAction(action);
    }
}
