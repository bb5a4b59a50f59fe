package com.ss.android.topic.view;

import android.view.View;

/**
 * A click listener which dismisses the popup view.
 */
class PopupClickListener implements android.view.View.OnClickListener{

	final CommonPopupView popupView;
	
	PopupClickListener(CommonPopupView popupView) {
		this.popupView = popupView;
	}

	@Override
	public void onClick(View v) {
		// Any click on the view this is set on dismisses the popup.
		popupView.dismiss();
	}

}
