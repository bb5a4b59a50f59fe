/*
 * Item click handler for multi-choice dialog lists: it reports the row's new checked state to the
 * multi-choice listener, after copying it into checkedItems when that array exists.
 */
package com.ss.android.common.dialog;

import android.view.View;
import android.widget.AdapterView;

class MultiChoiceItemListener implements AdapterView.OnItemClickListener {
    final CommentDialog.DismissCallback params;
    final RecycleListView listView;
    final CommentDialog dialog;

    MultiChoiceItemListener(CommentDialog.DismissCallback params, RecycleListView listView, CommentDialog dialog) {
        this.params = params;
        this.listView = listView;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (this.params.checkedItems != null) {
            // The list view has already toggled the row, so its current checked state is the new
            // value.
            this.params.checkedItems[position] = this.listView.isItemChecked(position);
        }

        this.params.onMultiChoiceClickListener.onClick(this.dialog.dialogInterface, position, this.listView.isItemChecked(position));
    }
}
