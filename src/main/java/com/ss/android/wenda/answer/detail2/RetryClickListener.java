/*
 * Click handler that opens the comment area through the fragment's openComment, ignoring the
 * clicked view.
 */
package com.ss.android.wenda.answer.detail2;

import android.view.View;

class RetryClickListener implements View.OnClickListener {

    final AnswerDetailFragment host;

    RetryClickListener(AnswerDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.openComment();
    }
}
