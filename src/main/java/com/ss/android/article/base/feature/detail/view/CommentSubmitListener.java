/*
 * Forwards clicks on the dialog's submit button to CommentInputDialog.onSubmitClicked, which
 * checks the length and submits.
 */
package com.ss.android.article.base.feature.detail.view;

import android.view.View;

class CommentSubmitListener implements View.OnClickListener {
	final CommentInputDialog dialog;

	CommentSubmitListener(CommentInputDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.onSubmitClicked();
	}
}
