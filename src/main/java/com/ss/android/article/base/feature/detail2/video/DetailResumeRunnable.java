/*
 * Posted task that marks the detail activity as resumed and, if a jump to comments was requested,
 * refreshes comments once.
 */
package com.ss.android.article.base.feature.detail2.video;

class DetailResumeRunnable
	implements Runnable
{
	@Override
	public void run()
	{
		if (detail.getDetailActivity() != null)
		{
			detail.getDetailActivity().setDetailResumed(true);
			// The flag is cleared before posting the refresh so it runs once; with no activity the
			// flag is kept for a later run.
			if (detail.isJumpComment)
			{
				detail.isJumpComment = false;
				detail.postCommentRefresh();
			}
		}
	}

	final VideoDetailFragment detail;

	DetailResumeRunnable(VideoDetailFragment videodetailfragment)
	{
		super();
		detail = videodetailfragment;
	}
}
