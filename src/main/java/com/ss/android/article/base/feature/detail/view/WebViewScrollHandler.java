/*
 * Reacts to a MyWebViewV9 content size change by handing DetailScrollView's outer scroll offset to
 * the web view. It acts only when t is positive, syncWebViewScroll is on, the web view exists and
 * is visible, and displayMode is 1; l is ignored. After one such call it switches content size
 * detection off on the web view, whether or not any scroll was moved.
 */
package com.ss.android.article.base.feature.detail.view;

import android.view.View;

import com.ss.android.article.base.ui.MyWebViewV9;

class WebViewScrollHandler implements MyWebViewV9.WebViewScrollListener {
	final DetailScrollView scrollView;

	WebViewScrollHandler(DetailScrollView scrollView) {
		this.scrollView = scrollView;
	}

	@Override
	public void onContentSizeChanged(int l, int t)
	{
		if (t > 0
		    && scrollView.syncWebViewScroll
		    && scrollView.webView != null
		    && scrollView.webView.getVisibility() == View.VISIBLE
		    && scrollView.displayMode == 1)
		{
			// Move the outer scroll offset into the web view so the visible content stays in place
			int scroll = scrollView.getScrollY();
			// Only an offset strictly inside the web view's height is moved. An offset of 0, or
			// one at or past getWebViewHeight, leaves both views as they are.
			if (scroll > 0 && scroll < scrollView.getWebViewHeight())
			{
				// The web view scrolls by the smaller of t and the outer offset. Example: with
				// offset 300, t = 200 gives scrollBy 200, and t = 500 gives scrollBy 300.
				if (t < scroll)
				{
					scrollView.webView.scrollBy(0, t);
				}
				else
				{
					scrollView.webView.scrollBy(0, scroll);
				}
				// The outer view returns to 0 in both cases, even when t covered only part of the
				// offset.
				scrollView.scrollTo(0, 0);
			}
			scrollView.webView.setDetectContentSize(false);
		}
	}
}
