/*
 * Keeps the fragment's extend-link view pushed below a given view by setting its top margin to
 * that view's height on every layout.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

class TopMarginLayoutListener
	implements ViewTreeObserver.OnGlobalLayoutListener
{

	@Override
	public void onGlobalLayout()
	{
		// The margin is only rewritten when it differs; setLayoutParams requests another layout,
		// so updating unconditionally would trigger a new pass on every layout.
		if (view.getHeight() != ((ViewGroup.MarginLayoutParams) activity.extendLinkView
				.getLayoutParams()).topMargin)
		{
			ViewGroup.MarginLayoutParams marginlayoutparams = (ViewGroup.MarginLayoutParams) activity.extendLinkView
					.getLayoutParams();
			marginlayoutparams.topMargin = view.getHeight();
			activity.extendLinkView.setLayoutParams(marginlayoutparams);
		}
	}

	final VideoDetailFragment activity;
	final View view;

	TopMarginLayoutListener(VideoDetailFragment videodetailfragment, View view1)
	{
		super();
		activity = videodetailfragment;
		view = view1;
	}
}
