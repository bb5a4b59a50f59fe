/*
 * Swipe handler for the video detail page: a back swipe marks the exit as gesture-driven, logs it
 * with its entry source, then goes back; forward swipes are not handled.
 */
package com.ss.android.article.base.feature.detail2.video;

import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.ui.view.SwipeOverlayFrameLayout;

import org.json.JSONException;
import org.json.JSONObject;

class DetailBackGestureListener
	implements SwipeOverlayFrameLayout.OnSwipeListener
{

	@Override
	public boolean onSwipeBack()
	{
		detail.backByGesture = true;
		// A JSON failure only skips the log event; the page still goes back.
		try
		{
			JSONObject jsonobject = new JSONObject();
			jsonobject.put("enter_from", detail.getEnterFrom());
			AdEventTracker.onEvent(detail.context, "detail",
					"back_gesture", detail.groupIdForLog,
					0L, jsonobject);
		} catch (JSONException jsonexception)
		{
		}
		detail.handleBackPressed();
		// True reports the swipe as handled.
		return true;
	}

	@Override
	public boolean onSwipeForward()
	{
		return false;
	}

	final VideoDetailFragment detail;

	DetailBackGestureListener(VideoDetailFragment videodetailfragment)
	{
		super();
		detail = videodetailfragment;
	}
}
