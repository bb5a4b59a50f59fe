/*
 * Report click handler that logs an info_report item event, then calls the fragment's onPlayEnd.
 */
package com.ss.android.wenda.answer.detail2;

import android.view.View;

class ReportClickListener implements View.OnClickListener {
    final AnswerDetailFragment fragment;

    ReportClickListener(AnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        fragment.logItemEvent("info_report");
        fragment.onPlayEnd();
    }
}
