/*
 * Click listener tied to one AnswerInfo. On click it opens that answer's nextAnswerSchema through
 * AdsAppBaseActivity.openUrl, using the NextAnswerView's context; NextAnswerView installs it when
 * a next answer exists.
 */
package com.ss.android.wenda.ui;

import android.view.View;

import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.article.base.feature.detail.model.AnswerInfo;

class NextAnswerSchemaClickListener implements android.view.View.OnClickListener {

    final NextAnswerView answerView;
    final AnswerInfo page;

    NextAnswerSchemaClickListener(NextAnswerView nextanswerview, AnswerInfo wendanextpage) {
        answerView = nextanswerview;
        page = wendanextpage;
    }

    @Override
    public void onClick(View view) {
        AdsAppBaseActivity.openUrl(answerView.getContext(), page.nextAnswerSchema, null);
    }
}
