/*
 * Web view client for the extend-link activity, driving its loading view. A page start posts the
 * activity's task to show the view after 350 ms, and a finish cancels that post and hides the
 * view, so fast pages never flash it. SSL errors cancel the load.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

class ExtendLinkWebViewClient
	extends WebViewClient
{
	@Override
	public void onPageFinished(WebView webview, String url)
	{
		super.onPageFinished(webview, url);
		// Cancelling first keeps a queued task from showing the loading view after the page is
		// done.
		activity.handler.removeCallbacks(activity.hideLoadingTask);
		if (activity.loadingView.getVisibility() != View.GONE)
		{
			activity.loadingView.stopAnimation();
			activity.loadingView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onPageStarted(WebView webview, String url, Bitmap bitmap)
	{
		super.onPageStarted(webview, url, bitmap);
		activity.handler.postDelayed(activity.hideLoadingTask, 350L);
	}

	@Override
	public void onReceivedSslError(WebView webview, SslErrorHandler sslerrorhandler, SslError sslerror)
	{
		sslerrorhandler.cancel();
	}

	final VideoExtendLinkActivity activity;

	ExtendLinkWebViewClient(VideoExtendLinkActivity videoextendlinkactivity)
	{
		super();
		activity = videoextendlinkactivity;
	}
}
