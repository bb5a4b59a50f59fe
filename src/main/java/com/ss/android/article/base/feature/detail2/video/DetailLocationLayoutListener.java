/*
 * Records the anchor view's vertical span in window coordinates into the fragment's anchorRange.
 * It keeps listening to layouts until that span is non-empty.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.view.ViewTreeObserver;

class DetailLocationLayoutListener
	implements ViewTreeObserver.OnGlobalLayoutListener
{

	@Override
	public void onGlobalLayout()
	{
		if (detail.detailViewHolder != null && detail.detailViewHolder.anchorView != null)
		{
			if (detail.anchorRange == null)
				detail.anchorRange = new int[2];
			int location[] = new int[2];
			detail.detailViewHolder.anchorView.getLocationInWindow(location);
			// Example: a top of 300 and a height of 120 give the range [300, 420].
			detail.anchorRange[0] = location[1];
			// A zero height leaves both ends equal, so the listener stays registered and tries
			// again on the next layout.
			detail.anchorRange[1] = location[1] + detail.detailViewHolder.anchorView.getHeight();
			// Stop listening once the view has a real vertical extent.
			if (detail.anchorRange[0] < detail.anchorRange[1])
				detail.detailViewHolder.anchorView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
		}
	}

	final VideoDetailFragment detail;

	DetailLocationLayoutListener(VideoDetailFragment videodetailfragment)
	{
		super();
		detail = videodetailfragment;
	}
}
