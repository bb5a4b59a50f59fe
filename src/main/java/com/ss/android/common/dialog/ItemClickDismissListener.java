/*
 * Item click handler for dialog lists: it reports the clicked position to the configured click
 * listener and then closes the dialog, unless the list was set up as single choice.
 */
package com.ss.android.common.dialog;

import android.view.View;
import android.widget.AdapterView;

class ItemClickDismissListener implements AdapterView.OnItemClickListener {
    final CommentDialog.DismissCallback params;
    final CommentDialog dialog;

    ItemClickDismissListener(CommentDialog.DismissCallback params, CommentDialog dialog) {
        this.params = params;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        this.params.onClickListener.onClick(this.dialog.dialogInterface, position);
        // 非单选列表点击后直接关闭对话框
        if (!this.params.isSingleChoice) {
            this.dialog.dialogInterface.dismiss();
        }

    }
}
