/*
 * Click handler that opens the system location-source settings screen from the given activity. Any
 * exception from starting it, such as no activity handling the intent, is ignored.
 */
package com.ss.android.article.base.app;

import android.app.Activity;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;

class LocationSettingsListener implements View.OnClickListener {
	final Activity activity;
	final AppData owner;

	LocationSettingsListener(AppData owner, Activity activity) {
		this.owner = owner;
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		try {
			Intent i = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
			activity.startActivity(i);
		} catch (Exception exception) {
			// ignore
		}
	}
}
