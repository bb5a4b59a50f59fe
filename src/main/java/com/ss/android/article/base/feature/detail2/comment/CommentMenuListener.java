/*
 * Handles a choice in the long-press menu built by CommentViewHolder.onLongClick. Position 0
 * copies the comment body to the clipboard. Position 1 sends the holder's callback code 9 when the
 * viewer owns the comment and 14 otherwise, passing the long-pressed view as the anchor. Any other
 * position does nothing.
 */
package com.ss.android.article.base.feature.detail2.comment;

import android.content.DialogInterface;
import android.view.View;

import com.bytedance.common.utility.clipboard.ClipboardCompat;

class CommentMenuListener implements DialogInterface.OnClickListener {
    final CommentViewHolder owner;
    final View anchor;

    CommentMenuListener(CommentViewHolder holder, View view) {
        this.owner = holder;
        this.anchor = view;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
            case 0:
                // No copy happens until createView has set contentView.
                if (this.owner.contentView != null) {
                    ClipboardCompat.setText(this.owner.context, "", this.owner.contentView.getText());
                    return;
                }
                return;
            case 1:
                if (this.owner.isOwner) {
                    if (this.owner.callback != null) {
                        this.owner.callback.onCallback(9, this.anchor, this.owner);
                    }
                } else if (this.owner.callback != null) {
                    this.owner.callback.onCallback(14, this.anchor, this.owner);
                }
            default:
                return;
        }
    }
}
