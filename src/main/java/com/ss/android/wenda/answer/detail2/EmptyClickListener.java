/*
 * Click handler that checks the fragment's detailModel and its qid, then returns in every case, so
 * a click has no effect.
 */
package com.ss.android.wenda.answer.detail2;

import android.view.View;

class EmptyClickListener implements View.OnClickListener {
    final AnswerDetailFragment fragment;

    EmptyClickListener(AnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(View view) {
        if (fragment.detailModel == null || fragment.detailModel.qid == null) {
            return;
        }
    }
}
