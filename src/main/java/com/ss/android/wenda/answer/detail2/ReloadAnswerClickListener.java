package com.ss.android.wenda.answer.detail2;

import android.view.View;

/**
 * A click on the error view's retry button reloads the whole answer.
 */
class ReloadAnswerClickListener implements View.OnClickListener {

    final NewAnswerDetailActivity activity;

    ReloadAnswerClickListener(NewAnswerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reloadAnswer();
    }
}
