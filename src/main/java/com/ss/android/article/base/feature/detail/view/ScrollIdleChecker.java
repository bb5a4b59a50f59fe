/*
 * Polls DetailScrollView until its scroll position is the same on two runs in a row, then clears
 * scrolling and calls scrollStopListener.
 */
package com.ss.android.article.base.feature.detail.view;

class ScrollIdleChecker implements Runnable {
	final DetailScrollView scrollView;

	ScrollIdleChecker(DetailScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void run() {
		if (scrollView.lastScrollY == scrollView.getScrollY()) {
			if (scrollView.scrollStopListener != null) {
				// With no listener set, scrolling stays as it was and polling ends.
				scrollView.scrolling = false;
				scrollView.scrollStopListener.onScrollStopped();
			}
		} else {
			// Example: lastScrollY is 300 and the position is now 340, so 340 is stored and the
			// check runs again after scrollCheckInterval; if the position is still 340 then,
			// scrolling has stopped.
			scrollView.lastScrollY = scrollView.getScrollY();
			scrollView.postDelayed(scrollView.scrollCheckRunnable, scrollView.scrollCheckInterval);
		}
	}
}
