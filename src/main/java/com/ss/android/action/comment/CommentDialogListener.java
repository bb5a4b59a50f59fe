/*
 * Bridges dialog lifecycle callbacks to the write dialog: dismissing stores the typed draft, and
 * showing runs its focus, cursor and title setup.
 */
package com.ss.android.action.comment;

import android.content.DialogInterface;

import com.ss.android.newmedia.adbrowser.DialogCallback;

class CommentDialogListener implements DialogCallback{

    final CommentWriteDialog host;

    CommentDialogListener(CommentWriteDialog host) {
        this.host = host;
    }

    /**
     * Cancel needs no work here, because a cancelled dialog is also dismissed and onDismiss runs.
     */
    @Override
    public void onCancel(DialogInterface dialog) {
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        host.saveDraft();
    }

    @Override
    public void onShow(DialogInterface dialog) {
        host.onDialogShown();
    }
}
