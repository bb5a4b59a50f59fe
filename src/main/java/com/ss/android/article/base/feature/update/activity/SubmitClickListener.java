/*
 * Forwards submit button clicks to CommentDialog.onSubmitClick, which decides between login and
 * sending.
 */
package com.ss.android.article.base.feature.update.activity;

import android.view.View;

class SubmitClickListener implements View.OnClickListener {
    final CommentDialog dialog;

    SubmitClickListener(final CommentDialog aDialog) {
        dialog = aDialog;
    }
    
    @Override
    public void onClick(final View v) {
        dialog.onSubmitClick();
    }
}
