/*
 * Click listener for a back button: it reports a "back_button" tab event on the activity, then
 * runs the activity's back handling.
 */
package com.ss.android.article.base.feature.favorite;

import android.view.View;

class FavoriteBackListener implements View.OnClickListener {

	FavoriteBackListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.reportTabEvent("back_button");
		this.activity.onBackBtnClick();
	}

	final FavoriteActivity activity;

}
