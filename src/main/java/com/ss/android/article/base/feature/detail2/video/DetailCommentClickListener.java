/*
 * Opens the comment dialog on click, with an empty first argument and 0, when the detail presenter
 * exists; otherwise clicks do nothing.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.view.View;

class DetailCommentClickListener
	implements View.OnClickListener
{
	@Override
	public void onClick(View view)
	{
		if (detail.detailPresenter != null)
			detail.detailPresenter.showCommentDialog("", 0L, true);
	}

	final VideoDetailFragment detail;

	DetailCommentClickListener(VideoDetailFragment videodetailfragment)
	{
		super();
		detail = videodetailfragment;
	}
}
