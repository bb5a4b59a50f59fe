/*
 * Dialog button handler that confirms the stored ActionRecord on the fragment. It does not check
 * which button was pressed, so it confirms from whatever button it is attached to.
 */
package com.ss.android.article.base.feature.detail2.article;

import android.content.DialogInterface;

import com.ss.android.action.comment.model.ActionRecord;

class ActionConfirmListener implements DialogInterface.OnClickListener {
    final NewArticleDetailFragment fragment;
    final ActionRecord action;

    ActionConfirmListener(NewArticleDetailFragment fragment, ActionRecord action) {
        this.fragment = fragment;
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        fragment.confirmAction(action);
    }
}
