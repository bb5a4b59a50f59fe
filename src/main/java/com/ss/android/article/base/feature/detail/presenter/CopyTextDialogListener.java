/*
 * Copies the long-pressed view's text to the clipboard when the dialog item is chosen. A view that
 * is not a TextView copies nothing. The context comes from the presenter held by the parent
 * listener.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.bytedance.common.utility.clipboard.ClipboardCompat;


final class CopyTextDialogListener implements DialogInterface.OnClickListener {
	final TextLongClickListener parent;
	final View view;
	
	CopyTextDialogListener(TextLongClickListener parent, View view) {
		this.parent = parent;
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which) {
		if (view instanceof TextView) {
			ClipboardCompat.copyText(parent.presenter.context, "", ((TextView)view).getText());
		}
	}
}
