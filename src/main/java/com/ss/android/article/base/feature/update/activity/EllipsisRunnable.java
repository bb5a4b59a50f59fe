/*
 * Posted for a comment row: it hides the row's content view when its text layout has no lines, or
 * when the last line's ellipsis starts before offset 2. A view or layout that does not exist yet
 * leaves visibility unchanged.
 */
package com.ss.android.article.base.feature.update.activity;

import android.text.Layout;
import android.view.View;

class EllipsisRunnable implements Runnable {

    final UpdateDetailFragment.CommentListAdapter adapter;
    final UpdateDetailFragment.CommentViewHolder holder;

    EllipsisRunnable(final UpdateDetailFragment.CommentListAdapter adapter,
            final UpdateDetailFragment.CommentViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void run() {
        if (holder.contentView == null) {
            return;
        }

        Layout layout = holder.contentView.getLayout();
        if (layout == null) {
            return;
        }

        int lineCount = layout.getLineCount();
        if (lineCount > 0) {
            // Example: an ellipsis starting at 1 on the last line hides the view; one starting at
            // 5 keeps it.
            int ellipsisCount = layout.getEllipsisCount(lineCount - 1);
            if (ellipsisCount > 0) {
                int firstStart = layout.getEllipsisStart(lineCount - 1);
                if (firstStart < 2) {
                    holder.contentView.setVisibility(View.GONE);
                }
            }
        } else {
            holder.contentView.setVisibility(View.GONE);
        }
    }
}
