/*
 * Hides the fragment's extend-link loading indicator once page progress reaches 95 or more.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

class DetailWebChromeClient
	extends WebChromeClient
{

	@Override
	public void onProgressChanged(WebView webview, int i)
	{
		super.onProgressChanged(webview, i);
		if (i >= 95)
		{
			// Removing the pending show task stops a delayed run from re-showing the indicator
			// after the page is nearly loaded.
			activity.messageHandler.removeCallbacks(activity.showLoadingTask);
			if (activity.extendLinkLoading.getVisibility() != View.GONE)
			{
				activity.extendLinkLoading.stopAnimation();
				activity.extendLinkLoading.setVisibility(View.GONE);
				return;
			}
		}
	}

	final VideoDetailFragment activity;

	DetailWebChromeClient(VideoDetailFragment videodetailfragment)
	{
		super();
		activity = videodetailfragment;
	}
}
