/*
 * Overlay dialog that shows the monitor's looper status line above its FPS line, in light gray
 * text on a translucent dark panel. It is built on the application context and placed through
 * OverlayParamsDialog instead of an activity window.
 */
package com.ss.android.article.base.imageutil.fps;

import android.content.DialogInterface;
import android.graphics.Color;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ss.android.article.base.app.ArticleBaseApplication;
import com.ss.android.common.app.BaseApplication;
import com.ss.android.common.dialog.BaseDialog;
import com.ss.android.common.dialog.WindowPopup;

public class MonitorDialog extends BaseDialog {

	private TextView fpsText;
	private TextView looperText;
	
	/**
	 * Negative and neutral results leave the overlay open; only other results reach the base
	 * dismissal.
	 */
	@Override
	public void dismissWithResult(int result) {
		// ignore negative and neutral button results
		if(result == DialogInterface.BUTTON_NEGATIVE 
				|| result == DialogInterface.BUTTON_NEUTRAL) {
			return;
		}
		super.dismissWithResult(result);
	}
	
	/**
	 * This setter and setFpsText do nothing until createRootView has created the text views.
	 */
	public void setLooperStatus(String status) {
		if (null != looperText) {
			looperText.setText(status);
		}
	}
	
	@Override
	public ViewGroup createRootView() {
		BaseApplication app = ArticleBaseApplication.getInstance();
		
		LinearLayout ll = new LinearLayout(app);
		// The alpha byte a0 makes the panel partly transparent, so content beneath stays visible.
		ll.setBackgroundColor(Color.parseColor("#a0505050"));
		ll.setOrientation(LinearLayout.VERTICAL);
		int textColor = Color.parseColor("#ffdadada");
		looperText = new TextView(app);
		looperText.setTextColor(textColor);
		ll.addView(looperText, ViewGroup.LayoutParams.WRAP_CONTENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		fpsText = new TextView(app);
		fpsText.setTextColor(textColor);
		ll.addView(fpsText, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		return ll;
	}

	public void setFpsText(String log) {
		if (null != fpsText) {
			fpsText.setText(log);
		}
	}

	@Override
	public WindowPopup createWindowBase() {
		return new OverlayParamsDialog(this,
				com.ss.android.newmedia.BaseApplication.getInstance());
	}
}
