package com.ss.android.topic.view;

import android.view.ViewGroup;

/**
 * Removes the popup view from the window's decor view and notifies the dismiss listener.
 */
class PopupDismissTask implements Runnable {
	final CommonPopupView popupView;

	PopupDismissTask(CommonPopupView popupView) {
		this.popupView = popupView;
	}

	@Override
	public void run() {
		ViewGroup viewGroup = (ViewGroup) popupView.activity.getWindow().getDecorView();
		// The view is detached before the listener runs, so the listener sees the popup already
		// gone.
		viewGroup.removeView(popupView);
		if (popupView.dismissListener != null) {
			popupView.dismissListener.onDismissed();
		}
	}
}
