package com.ss.android.article.base.feature.detail.presenter;

import android.view.View;

/**
 * Forwards a tap on the dislike tip button to toggleDislike, which flips the item's dislike state.
 */
final class DislikeClickListener implements View.OnClickListener {
	final DetailActionHelper host;

	DislikeClickListener(final DetailActionHelper host) {
		this.host = host;
	}

	@Override
	public void onClick(View v) {
		host.toggleDislike();
	}
}
