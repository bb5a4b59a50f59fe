/*
 * Dialog button handler that applies the stored action record through the fragment's static
 * applyCommentAction, whichever button index is passed.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.content.DialogInterface;

import com.ss.android.action.comment.model.ActionRecord;

class AuthDialogListener implements DialogInterface.OnClickListener {
    final PicGroupDetailFragment host;
    final ActionRecord item;

    AuthDialogListener(PicGroupDetailFragment host, ActionRecord item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PicGroupDetailFragment.applyCommentAction(host, item);
    }
}
