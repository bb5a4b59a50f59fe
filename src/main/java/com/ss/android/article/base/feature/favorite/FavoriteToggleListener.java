/*
 * Flips the activity's edit-mode flag on each click, sets the right button's label to match the
 * new mode, and passes that mode on to the favorite fragment.
 */
package com.ss.android.article.base.feature.favorite;

import android.view.View;

import com.ss.android.ui.res.StringRes;

class FavoriteToggleListener implements View.OnClickListener {

	FavoriteToggleListener(FavoriteActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		this.activity.inEditMode = !this.activity.inEditMode;

		if (this.activity.inEditMode) {
			this.activity.mRightBtn.setText(StringRes.editModeButtonText);
		} else {
			this.activity.mRightBtn.setText(StringRes.normalModeButtonText);
		}
		// If the fragment is absent or still loading, it does not get the new mode, but the flag
		// and the label still change.
		if (this.activity.favoriteFragment != null) {
			if (!this.activity.favoriteFragment.isLoading()) {
				this.activity.favoriteFragment.updateRefreshState(this.activity.inEditMode);
			}
		}
	}

	final FavoriteActivity activity;

}
