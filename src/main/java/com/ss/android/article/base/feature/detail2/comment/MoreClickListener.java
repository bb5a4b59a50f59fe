/*
 * Reports code 10 with the holder when the more-replies row is tapped, but only while a comment is
 * bound and a callback is set.
 */
package com.ss.android.article.base.feature.detail2.comment;

import android.view.View;

class MoreClickListener implements View.OnClickListener {
    final CommentViewHolder comment;

    MoreClickListener(CommentViewHolder holder) {
        this.comment = holder;
    }

    @Override
    public void onClick(View view) {
        if (this.comment.boundState == 1 && this.comment.callback != null) {
            this.comment.callback.onCallback(10, view, this.comment);
        }
    }
}
