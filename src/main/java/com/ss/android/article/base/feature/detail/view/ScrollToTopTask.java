/*
 * Deferred check that calls updateScrollState(false) on DetailScrollView only if the view is still
 * scrolled to the very top when the task runs.
 */
package com.ss.android.article.base.feature.detail.view;

class ScrollToTopTask implements Runnable {
	final DetailScrollView scrollView;

	ScrollToTopTask(DetailScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void run() {
		if (this.scrollView.getScrollY() == 0) {
			this.scrollView.updateScrollState(false);
		}
	}
}
