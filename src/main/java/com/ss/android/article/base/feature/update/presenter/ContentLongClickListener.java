/*
 * Shows a one-entry copy dialog for the bound update's text on a long press, built through the
 * app's themed dialog builder. The text is captured when the dialog opens.
 */
package com.ss.android.article.base.feature.update.presenter;

import android.view.View;

import com.ss.android.article.base.R;
import com.ss.android.common.dialog.ThemedDialog;

class ContentLongClickListener implements View.OnLongClickListener {

    final UpdateViewHolder owner;

    ContentLongClickListener(UpdateViewHolder owner) {
        this.owner = owner;
    }

    @Override
    public boolean onLongClick(View view) {
        if (this.owner.item != null) {
            CharSequence content = this.owner.item.content;
            ThemedDialog.Builder builder = this.owner.app.createDialogBuilder(this.owner.activity);
            builder.setTitle(R.string.copy_dialog_title);
            builder.setItems(new String[]{this.owner.activity.getString(R.string.copy_text)},
                    new CopyDialogClickListener(this, content));
            builder.setCancelable(true);
            builder.show();
            // Android treats false as not consuming the long press. With no item bound, true is
            // returned and no dialog appears.
            return false;
        }
        return true;
    }
}
