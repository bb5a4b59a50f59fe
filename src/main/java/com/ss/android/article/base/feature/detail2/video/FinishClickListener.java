/*
 * Closes the extend-link activity when its close view is clicked, whatever view was clicked.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.view.View;

class FinishClickListener
	implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		activity.finish();
	}

	final VideoExtendLinkActivity activity;

	FinishClickListener(VideoExtendLinkActivity videoextendlinkactivity)
	{
		super();
		activity = videoextendlinkactivity;
	}
}
