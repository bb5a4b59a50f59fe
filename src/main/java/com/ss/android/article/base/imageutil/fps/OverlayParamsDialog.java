/*
 * Window parameters for the monitor overlay: a full-width strip anchored top-left, sized to its
 * content height, using the toast window type.
 */
package com.ss.android.article.base.imageutil.fps;

import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.WindowManager;

import com.ss.android.article.base.app.ArticleBaseApplication;
import com.ss.android.common.dialog.WindowPopup;

class OverlayParamsDialog extends WindowPopup {
	final MonitorDialog owner;

	OverlayParamsDialog(MonitorDialog owner, Context context) {
		super(context);
		this.owner = owner;
	}

	@Override
	public WindowManager.LayoutParams createLayoutParams() {
		final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
		params.width = WindowManager.LayoutParams.MATCH_PARENT;
		params.height = WindowManager.LayoutParams.WRAP_CONTENT;
		params.gravity = Gravity.TOP | Gravity.LEFT;
		params.format = PixelFormat.RGBA_8888;
		params.type = WindowManager.LayoutParams.TYPE_TOAST;
		// Not focusable and not touchable, so key and touch input pass to the windows beneath the
		// overlay.
		params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
				| WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
		params.packageName = ArticleBaseApplication.getInstance()
				.getPackageName();
		return params;
	}
}
