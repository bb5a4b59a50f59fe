/*
 * Click listener that reloads the detail content through the fragment, whatever view was clicked.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.view.View;

class DetailShareClickListener
	implements View.OnClickListener
{

	@Override
	public void onClick(View view)
	{
		detail.reloadDetail();
	}

	final VideoDetailFragment detail;

	DetailShareClickListener(VideoDetailFragment videodetailfragment)
	{
		super();
		detail = videodetailfragment;
	}
}
