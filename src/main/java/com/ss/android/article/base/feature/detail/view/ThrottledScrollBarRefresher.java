/*
 * Frame callback that wakes DetailScrollView's scroll bars, limited by the animation clock so that
 * refreshes are at least 16 ms apart.
 */
package com.ss.android.article.base.feature.detail.view;

import android.view.animation.AnimationUtils;

class ThrottledScrollBarRefresher implements FrameCallback {
	final DetailScrollView scrollView;
	/**
	 * Animation time of the last refresh; because it starts at 0, the first frame always gets
	 * through.
	 */
	long lastFrameTime;

	ThrottledScrollBarRefresher(DetailScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void onFrame() {
		long currentAnimationTimeMillis = AnimationUtils.currentAnimationTimeMillis();
		// At most one scroll bar refresh every 16 ms
		if (currentAnimationTimeMillis - this.lastFrameTime >= 16L) {
			// Example: frames at 100, 110 and 117 ms refresh at 100, skip 110 (a 10 ms gap) and
			// refresh at 117 (a 17 ms gap).
			this.lastFrameTime = currentAnimationTimeMillis;
			this.scrollView.awakenScrollBars();
		}
	}
}
