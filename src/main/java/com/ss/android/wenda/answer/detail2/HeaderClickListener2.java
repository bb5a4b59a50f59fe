package com.ss.android.wenda.answer.detail2;

import android.view.View;

/**
 * Any click on the header view reloads the whole answer.
 */
class HeaderClickListener2 implements View.OnClickListener {

    final NewAnswerDetailActivity activity;

    HeaderClickListener2(NewAnswerDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.reloadAnswer();
    }
}
