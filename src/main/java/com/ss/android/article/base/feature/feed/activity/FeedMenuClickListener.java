/*
 * Toggles the clicked option in the dialog, then updates the title with the size of the static
 * sSelectedTags collection, so the count includes the toggle just made.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;

class FeedMenuClickListener implements View.OnClickListener {
    final FeedDislikeDialog dialog;

    FeedMenuClickListener(FeedDislikeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        dialog.toggleSelection(view);
        dialog.updateTitle(FeedDislikeDialog.sSelectedTags.size());
    }
}
