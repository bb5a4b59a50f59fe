package com.ss.android.article.base.feature.detail2.video;

import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.common.event.AdEventTracker;

import org.json.JSONException;
import org.json.JSONObject;

class DetailCloseListener
	implements IVideoController.ICloseListener
{

	@Override
	public void onClose(boolean userClosed)
	{
		// Ignored once the activity is gone.
		if (!detail.isActivityGone())
		{
			// userClosed true logs the close-button event and goes back, and a logging failure does not
			// block going back. userClosed false only releases media while the video is visible.
			if (userClosed)
			{
				try
				{
					JSONObject jsonobject = new JSONObject();
					jsonobject.put("enter_from", detail.getEnterFrom());
					AdEventTracker.onEvent(detail.context, "detail",
							"page_close_button",
							detail.groupIdForLog, 0L, jsonobject);
				} catch (JSONException jsonexception)
				{
				}
				detail.handleBackPressed();
				return;
			}
			if (detail.videoController != null && detail.videoController.isVideoVisible())
				detail.videoController.releaseMedia();
		}
	}

	final VideoDetailFragment detail;

	DetailCloseListener(VideoDetailFragment videodetailfragment)
	{
		super();
		detail = videodetailfragment;
	}
}
