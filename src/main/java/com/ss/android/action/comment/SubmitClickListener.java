/*
 * Forwards clicks on the submit button to the owning write dialog's onSubmitClicked, which either
 * sends or starts login.
 */
package com.ss.android.action.comment;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {

    final CommentWriteDialog host;

    SubmitClickListener(CommentWriteDialog host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.onSubmitClicked();
    }
}
