/*
 * Task posted by the extend-link activity that shows its loading view and starts flashing, only
 * when the view is not already visible.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.view.View;

class ExtendShowLoadingRunnable
	implements Runnable
{

	@Override
	public void run()
	{
		if (activity.loadingView.getVisibility() != View.VISIBLE)
		{
			activity.loadingView.setVisibility(View.VISIBLE);
			activity.loadingView.startFlashing();
		}
	}

	final VideoExtendLinkActivity activity;

	ExtendShowLoadingRunnable(VideoExtendLinkActivity videoextendlinkactivity)
	{
		super();
		activity = videoextendlinkactivity;
	}
}
