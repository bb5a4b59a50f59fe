/*
 * Save-button handler for ImageSaveDialog that starts an ImageSaveTask on a new ThreadPlus thread
 * named "savePic". It then dismisses the dialog if its activity is alive and the dialog is
 * showing, without waiting for the save.
 */
package com.ss.android.article.base.feature.detail.view;

import android.view.View;

import com.bytedance.common.utility.concurrent.ThreadPlus;

class ImageSaveClickListener implements View.OnClickListener {
	final ImageSaveDialog dialog;

	ImageSaveClickListener(ImageSaveDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {

		// The task reads the dialog's fields through this listener.
		ImageSaveTask task = new ImageSaveTask(this);
		new ThreadPlus(task, "savePic", true).start();
		if (dialog.isActivityAlive() && dialog.isShowing()) {
			dialog.dismiss();
		}
	}
}
