/*
 * Forwards clicks on the cancel view to the owning write dialog's onCancelClicked.
 */
package com.ss.android.action.comment;

import android.view.View;

class CancelClickListener implements View.OnClickListener {

    final CommentWriteDialog host;

    CancelClickListener(CommentWriteDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.onCancelClicked();
    }
}
