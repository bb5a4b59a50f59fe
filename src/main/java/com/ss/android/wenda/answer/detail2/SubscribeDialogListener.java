/*
 * Dialog button handler that subscribes to the given media account through SubscribeManager,
 * passing true and tagging the source as answer_detail.
 */
package com.ss.android.wenda.answer.detail2;

import android.content.DialogInterface;

import com.ss.android.article.base.feature.model.MediaAccount;
import com.ss.android.article.base.feature.subscribe.entry.SubscribeManager;

class SubscribeDialogListener implements DialogInterface.OnClickListener {
    final AnswerDetailFragment fragment;

    /**
     * Its mediaId is read only when the button is pressed, so a null model fails at click time,
     * not at construction.
     */
    final MediaAccount model;

    SubscribeDialogListener(AnswerDetailFragment fragment, MediaAccount model) {
        this.fragment = fragment;
        this.model = model;
    }

    public void onClick(DialogInterface dialog, int which) {
        SubscribeManager.getInstance().subscribeEntry(model.mediaId, true, "answer_detail");
    }
}
