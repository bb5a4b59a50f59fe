/*
 * On a long press, shows a cancelable dialog with one "copy" item, built through the presenter's
 * AppData. Choosing the item copies the view's text through CopyTextDialogListener. Returning
 * false leaves the long press unconsumed.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.view.View;

import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.res.R;

final class TextLongClickListener implements View.OnLongClickListener {
	final DetailCommentPresenter presenter;
	
	TextLongClickListener(DetailCommentPresenter presenter) {
		this.presenter = presenter;
	}

	@Override
	public boolean onLongClick(View v) {
		ThemedDialog.Builder builder = presenter.app.createDialogBuilder(presenter.context);
		builder.setTitle(R.string.copy_dialog_title);
		builder.setItems(new String[] { presenter.context.getString(R.string.copy_text) }, new CopyTextDialogListener(this, v));
		builder.setCancelable(true);
		builder.show();
		return false;
	}
}
