/*
 * Handles the buttons of a dialog offering to switch to a located city category. Positive logs a
 * "locate_change_category_open" event, stores the category as the local city name, uploads it, and
 * shows a toast with the category and an icon; negative cancels the upload. Other buttons are
 * ignored.
 */
package com.ss.android.article.base.app;

import android.app.Activity;
import android.content.DialogInterface;

import com.ss.android.article.base.ResourceIds;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.location.LocationUploader;
import com.ss.android.common.util.ToastUtils;

class LocateCategoryListener implements DialogInterface.OnClickListener {
	final Activity activity;
	final String category;
	final LocationUploader callback;
	final AppData owner;

	LocateCategoryListener(AppData owner, Activity activity, String category,
			LocationUploader callback) {
		this.owner = owner;
		this.activity = activity;
		this.category = category;
		this.callback = callback;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		switch (which) {
		case DialogInterface.BUTTON_POSITIVE:
			AdEventTracker.trackEvent(activity, "pop", "locate_change_category_open");
			owner.setLocalCityName(category);
			callback.upload(category);
			// The category is passed as the format argument of the toast string resource.
			String toast = activity.getString(ResourceIds.string.locate_change_category_toast, category);
			ToastUtils.showToast(activity, toast,
					activity.getResources().getDrawable(
							ResourceIds.drawable.locate_change_category_icon));
			break;
		case DialogInterface.BUTTON_NEGATIVE:
			callback.cancel();
			break;
		default:
			break;
		}
	}
}
