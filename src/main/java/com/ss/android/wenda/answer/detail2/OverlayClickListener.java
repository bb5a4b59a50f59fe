/*
 * Click handler that records the overlay as dismissed in app settings before opening the comment
 * area through the fragment's openComment.
 */
package com.ss.android.wenda.answer.detail2;

import android.view.View;

class OverlayClickListener implements View.OnClickListener {

    final AnswerDetailFragment host;

    OverlayClickListener(AnswerDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.appSettings.setOverlayDismissed(true);
        host.openComment();
    }
}
