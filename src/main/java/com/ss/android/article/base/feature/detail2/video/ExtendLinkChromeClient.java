/*
 * Hides the activity's loading view once page progress reaches 95 or more, first removing the
 * pending task so it cannot show the view again.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class ExtendLinkChromeClient
	extends WebChromeClient
{

	@Override
	public void onProgressChanged(WebView webview, int i)
	{
		super.onProgressChanged(webview, i);
		if (i >= 95)
		{
			activity.handler.removeCallbacks(activity.hideLoadingTask);
			if (activity.loadingView.getVisibility() != View.GONE)
			{
				activity.loadingView.stopAnimation();
				activity.loadingView.setVisibility(View.GONE);
				return;
			}
		}
	}

	final VideoExtendLinkActivity activity;

	ExtendLinkChromeClient(VideoExtendLinkActivity videoextendlinkactivity)
	{
		super();
		activity = videoextendlinkactivity;
	}
}
