/*
 * Dialog callback tied to a pending location upload: cancelling the dialog cancels the
 * LocationUploader, while the show and dismiss events do nothing.
 */
package com.ss.android.article.base.app;

import android.content.DialogInterface;

import com.ss.android.common.location.LocationUploader;
import com.ss.android.newmedia.adbrowser.DialogCallback;

class CancelListener implements DialogCallback {
	final LocationUploader callback;
	final AppData owner;

	CancelListener(AppData owner, LocationUploader callback) {
		this.owner = owner;
		this.callback = callback;
	}

	@Override
	public void onShow(DialogInterface dialog) {
	}

	@Override
	public void onCancel(DialogInterface dialog) {
		callback.cancel();
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
	}
}
