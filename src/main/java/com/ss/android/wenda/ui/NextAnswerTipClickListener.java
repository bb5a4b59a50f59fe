/*
 * Click listener that shows the no-next-answer tip as a toast in the NextAnswerView's context;
 * NextAnswerView installs it when there is no next answer.
 */
package com.ss.android.wenda.ui;

import android.view.View;

import com.ss.android.common.util.ToastUtils;

class NextAnswerTipClickListener implements android.view.View.OnClickListener {

    final NextAnswerView answerView;

    NextAnswerTipClickListener(NextAnswerView nextanswerview) {
        answerView = nextanswerview;
    }

    @Override
    public void onClick(View view) {
        ToastUtils.showToast(answerView.getContext(), com.ss.android.resmodule.res.StringRes.no_next_answer_tip);
    }
}
