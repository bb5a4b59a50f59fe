/*
 * Handles a tap on a question's fold reason. It logs a "why" event, rewrites the reason's open URL
 * through replaceLocalScheme and passes the result, with the view's context, to
 * AppUtil.isSchemeSupported. QuestionHeaderPresenter attaches it only when the reason and its
 * title exist.
 */
package com.ss.android.wenda.adapter;

import android.view.View;

import com.ss.android.common.event.AdEventTracker;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.wenda.model.Question;

class WhyClickListener implements View.OnClickListener {
    final QuestionHeaderPresenter presenter;
    final Question question;

    WhyClickListener(QuestionHeaderPresenter presenter, Question question) {
        this.presenter = presenter;
        this.question = question;
    }

    @Override
    public void onClick(View view) {
        AdEventTracker.trackEvent(view.getContext(), "question", "why");
        // mAnswerFoldReason was non-null at bind time, which is why this read has no null check.
        String scheme = AdsAppBaseActivity.replaceLocalScheme(question.mAnswerFoldReason.mOpenUrl);
        AppUtil.isSchemeSupported(view.getContext(), scheme);
    }
}
