/*
 * Runs after the verified reason has been laid out and hides it when the layout has no lines. It
 * also hides it when the last line's ellipsis starts at offset 0 or 1, so almost none of that line
 * would show.
 */
package com.ss.android.article.base.feature.detail2.comment;

import android.text.Layout;
import android.view.View;

class EllipsisHideRunnable implements Runnable {
    final CommentViewHolder comment;

    EllipsisHideRunnable(CommentViewHolder holder) {
        this.comment = holder;
    }

    @Override
    public void run() {
        if (this.comment.summaryView != null) {
            Layout layout = this.comment.summaryView.getLayout();
            // A null layout, meaning not yet laid out, leaves the view visible.
            if (layout != null) {
                int lines = layout.getLineCount();
                if (lines <= 0) {
                    this.comment.summaryView.setVisibility(View.GONE);
                } else if (layout.getEllipsisCount(lines - 1) > 0 && layout.getEllipsisStart(lines - 1) < 2) {
                    this.comment.summaryView.setVisibility(View.GONE);
                }
            }
        }
    }
}
