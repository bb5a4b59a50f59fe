/*
 * Closes the login tip banner on click: it hides the activity's banner container, reports the
 * close event, and turns the favorite login tip setting off in app data.
 */
package com.ss.android.article.base.feature.favorite;

import android.view.View;

class FavoriteLoginTipListener implements View.OnClickListener {

	FavoriteLoginTipListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.bannerContainer.setVisibility(View.GONE);
		this.activity.reportTabEvent("login_tip_banner_close");
		this.activity.appData.setShowFavoriteLoginTip(false);
	}

	final FavoriteActivity activity;

}
