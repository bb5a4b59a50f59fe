/*
 * Animation listener run when the extend-link web view's animation ends: it delivers any pending
 * hide notice to the activity, then stops loading and pauses the web view.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.view.animation.Animation;

import com.ss.android.article.base.ui.SimpleAnimationListener;

class DetailAnimationEndListener
	extends SimpleAnimationListener
{

	@Override
	public void onAnimationEnd(Animation animation)
	{
		super.onAnimationEnd(animation);
		if (detail.pendingExtendLinkHidden)
		{
			// The flag is cleared before notifying so the hide is reported once per pending
			// request.
			detail.pendingExtendLinkHidden = false;
			detail.getDetailActivity().onExtendLinkHidden(true);
		}
		detail.extendLinkWebView.stopLoading();
		detail.extendLinkWebView.clearAnimation();
		detail.pauseExtendWebView();
	}

	final VideoDetailFragment detail;

	DetailAnimationEndListener(VideoDetailFragment videodetailfragment)
	{
		super();
		detail = videodetailfragment;
	}
}
