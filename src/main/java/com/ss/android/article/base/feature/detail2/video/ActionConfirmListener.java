/*
 * Dialog button listener that hands its stored ActionRecord back to the owning VideoDetailFragment
 * through performAction, whichever button index is clicked.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.content.DialogInterface;

import com.ss.android.action.comment.model.ActionRecord;

class ActionConfirmListener implements DialogInterface.OnClickListener {
    final VideoDetailFragment host;
    final ActionRecord action;

    ActionConfirmListener(VideoDetailFragment host, ActionRecord action) {
        this.host = host;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        host.performAction(action);
    }
}
