/*
 * Relays scroll callbacks from a MyWebViewV9 to DetailScrollView. Offsets are damped to 60 percent
 * and ignored while scrollLocked is set, and child scroll reports go to handleChildScroll.
 */
package com.ss.android.article.base.feature.detail.view;

import com.ss.android.article.base.ui.MyWebViewV9;

class WebViewScrollForwarder implements ScrollCallback<MyWebViewV9> {
	final DetailScrollView scrollView;

	WebViewScrollForwarder(DetailScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void onScrollOffset(int offset) {
		if (!scrollView.scrollLocked) {
			// The compound assignment truncates back to int: 10 becomes 6, -5 becomes -3, and 1
			// becomes 0.
			offset *= 0.6f;
			scrollView.scrollByOffset(offset);
		}
	}

	@Override
	public void onChildScrolled(MyWebViewV9 webView, int scrollX, boolean clamped, int oldX, int oldY) {
		scrollView.handleChildScroll(webView, scrollX, clamped, oldX, oldY);
	}
}
