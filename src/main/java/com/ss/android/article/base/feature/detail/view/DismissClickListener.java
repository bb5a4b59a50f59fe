/*
 * Cancel-button handler for ImageSaveDialog that dismisses the dialog only while its activity is
 * alive and it is showing, and otherwise ignores the click.
 */
package com.ss.android.article.base.feature.detail.view;

import android.view.View;

class DismissClickListener implements View.OnClickListener {
	final ImageSaveDialog dialog;

	DismissClickListener(ImageSaveDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		if (this.dialog.isActivityAlive() && this.dialog.isShowing())
			this.dialog.dismiss();
	}
}
