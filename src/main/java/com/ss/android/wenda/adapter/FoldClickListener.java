/*
 * Opens the folded-answer list for a question. On a tap it logs a "fold" event, builds API
 * parameters from the header presenter's enterFrom and "question", and starts
 * FoldAnswerListActivity with the question id and the presenter's fromPage.
 */
package com.ss.android.wenda.adapter;

import android.view.View;

import com.ss.android.common.event.AdEventTracker;
import com.ss.android.wenda.ApiParamHelper;
import com.ss.android.wenda.answer.list.FoldAnswerListActivity;
import com.ss.android.wenda.model.Question;

class FoldClickListener implements View.OnClickListener {
    final QuestionHeaderPresenter presenter;
    final Question question;

    FoldClickListener(QuestionHeaderPresenter presenter, Question question) {
        this.presenter = presenter;
        this.question = question;
    }

    @Override
    public void onClick(View view) {
        AdEventTracker.trackEvent(view.getContext(), "question", "fold");
        // enterFrom and fromPage are read from the presenter when the tap happens.
        String apiParam = ApiParamHelper.buildParams(presenter.enterFrom, "question");
        FoldAnswerListActivity.start(view.getContext(), question.mQid, presenter.fromPage, apiParam);
    }
}
