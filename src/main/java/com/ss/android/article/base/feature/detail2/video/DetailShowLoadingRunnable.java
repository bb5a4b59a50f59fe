/*
 * Delayed task that shows the fragment's extend-link loading indicator. It starts flashing only if
 * the indicator is not already visible, so repeated runs do not restart it.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.view.View;

class DetailShowLoadingRunnable
	implements Runnable
{

	@Override
	public void run()
	{
		if (activity.extendLinkLoading.getVisibility() != View.VISIBLE)
		{
			activity.extendLinkLoading.setVisibility(View.VISIBLE);
			activity.extendLinkLoading.startFlashing();
		}
	}

	final VideoDetailFragment activity;

	DetailShowLoadingRunnable(VideoDetailFragment videodetailfragment)
	{
		super();
		activity = videodetailfragment;
	}
}
