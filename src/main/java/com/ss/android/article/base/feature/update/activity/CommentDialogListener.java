/*
 * Connects dialog lifecycle events to CommentDialog: onShow runs handleShow, which restores
 * drafts, and onDismiss runs handleDismiss, which saves them. Cancel is ignored because a dialog
 * cancel also leads to dismiss.
 */
package com.ss.android.article.base.feature.update.activity;

import android.content.DialogInterface;

import com.ss.android.newmedia.adbrowser.DialogCallback;

class CommentDialogListener implements DialogCallback {

    final CommentDialog dialog;

    CommentDialogListener(final CommentDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onCancel(final DialogInterface dialog) {
    }

    @Override
    public void onDismiss(final DialogInterface aDialog) {
        this.dialog.handleDismiss();
    }

    @Override
    public void onShow(final DialogInterface aDialog) {
        this.dialog.handleShow();
    }
}
