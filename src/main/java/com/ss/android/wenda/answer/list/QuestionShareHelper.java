/*
 * Passes clicks on share items to a WendaShareHandler built for the question and event tag. The
 * handler receives the question's share data and its mShareSource, which AnswerListFragment sets
 * to the question id when a response arrives.
 */
package com.ss.android.wenda.answer.list;

import android.app.Activity;
import android.view.View;

import com.ss.android.article.base.feature.detail.view.ShareDialogCallback;
import com.ss.android.article.share.dialog.ShareDialog;
import com.ss.android.article.share.entity.ShareItem;
import com.ss.android.wenda.model.Question;
import com.ss.android.wenda.share.WendaShareHandler;

public class QuestionShareHelper implements ShareDialogCallback {

    private Activity activity;
    private Question question;
    private WendaShareHandler shareManager;

    public QuestionShareHelper(Activity activity, Question question, String eventTag) {
        this.activity = activity;
        this.question = question;

        shareManager = new WendaShareHandler(activity, eventTag, this.question);
        shareManager.setShareData(this.question.mShareData, this.question.mShareData.mShareSource);
    }

    @Override
    public boolean onItemClick(ShareItem item, View btn, ShareDialog dialog) {
        return shareManager.onItemClick(item, btn, dialog);
    }

}
