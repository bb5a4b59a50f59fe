/*
 * Closes the thumbnail preview when the user taps a page or its photo, by finishing the activity
 * that owns the holder.
 */
package com.ss.android.article.common;

import android.view.View;

class CloseClickListener implements View.OnClickListener {

    final ThumbPreviewActivity.ThumbHolder holder;

    CloseClickListener(final ThumbPreviewActivity.ThumbHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(final View v) {
        holder.activity.finish();
    }
}
