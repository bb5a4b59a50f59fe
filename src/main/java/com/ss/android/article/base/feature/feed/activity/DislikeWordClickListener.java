/*
 * Handles a tap on a reason word: it toggles the word's selection in the dialog, then refreshes
 * the title and button from the new shared selection count.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;

class DislikeWordClickListener implements View.OnClickListener {
    final DislikeDialog dialog;

    DislikeWordClickListener(DislikeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        this.dialog.toggleWord(v);
        this.dialog.updateCount(DislikeDialog.selectedItems.size());
    }
}
