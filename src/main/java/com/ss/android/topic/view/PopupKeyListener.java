package com.ss.android.topic.view;

import android.view.KeyEvent;
import android.view.View;

/**
 * A key listener which dismisses the popup view when the BACK key is pressed.
 */
class PopupKeyListener implements android.view.View.OnKeyListener {

	final CommonPopupView popupView;
	
	PopupKeyListener(CommonPopupView popupView) {
		this.popupView = popupView;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		// Only the down event counts, so the key-up of the same press is not consumed.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& event.getAction() == KeyEvent.ACTION_DOWN) {
			try {
				popupView.dismiss();
			} catch (NullPointerException e) {
				e.printStackTrace();
			} catch (RuntimeException e) {
				e.printStackTrace();
			}
			// BACK is consumed even when dismiss threw.
			return true;
		}
		return false;
	}
}
