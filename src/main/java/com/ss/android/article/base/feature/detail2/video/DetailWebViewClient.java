/*
 * Web view client for the detail fragment's extend-link page, driving the loading indicator. A
 * page start schedules the indicator to appear after 350 ms and a finish cancels that schedule and
 * hides it, so loads shorter than 350 ms never show it. Any SSL error cancels the load.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class DetailWebViewClient
	extends WebViewClient
{
	@Override
	public void onPageFinished(WebView webview, String url)
	{
		super.onPageFinished(webview, url);
		// The cancel must come before hiding; otherwise a pending task could show the indicator
		// again after the page finished.
		activity.messageHandler.removeCallbacks(activity.showLoadingTask);
		if (activity.extendLinkLoading.getVisibility() != View.GONE)
		{
			activity.extendLinkLoading.stopAnimation();
			activity.extendLinkLoading.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageStarted(WebView webview, String url, Bitmap bitmap)
	{
		super.onPageStarted(webview, url, bitmap);
		activity.messageHandler.postDelayed(activity.showLoadingTask, 350L);
	}

	@Override
	public void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror)
	{
		// No certificate error is accepted; the page simply does not load.
		sslerrorhandler.cancel();
	}

	final VideoDetailFragment activity;

	DetailWebViewClient(VideoDetailFragment videodetailfragment)
	{
		super();
		activity = videodetailfragment;
	}
}
