/*
 * Handles a tap on an inline reply row by reporting code 11 with the holder, only while a comment
 * is bound and a callback is set.
 */
package com.ss.android.article.base.feature.detail2.comment;

import android.view.View;
import android.widget.TextView;

import com.ss.android.article.base.feature.update.activity.CommentClickSpan;

class ReplyClickListener implements View.OnClickListener {
    final CommentViewHolder comment;

    ReplyClickListener(CommentViewHolder holder) {
        this.comment = holder;
    }

    @Override
    public void onClick(View view) {
        TextView tv = (TextView) view;
        // Returns without a callback while the SpanMovementMethod set by bind reports isPressed().
        // Rows with any other movement method never take this exit.
        if ((tv.getMovementMethod() instanceof CommentClickSpan.SpanMovementMethod) ? ((CommentClickSpan.SpanMovementMethod) tv.getMovementMethod()).isPressed() : false) {
            return;
        }
        if (this.comment.boundState == 1 && this.comment.callback != null) {
            this.comment.callback.onCallback(11, view, this.comment);
        }
    }
}
