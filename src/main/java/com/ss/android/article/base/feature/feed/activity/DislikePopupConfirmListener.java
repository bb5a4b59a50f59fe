/*
 * Logs the confirm_no_reason dislike event with the popup's context, then passes the click on to
 * the caller's listener; the popup is not dismissed here.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;

import com.ss.android.common.event.AdEventTracker;

class DislikePopupConfirmListener implements View.OnClickListener {
    final DislikePopup popup;
    final View.OnClickListener listener;

    DislikePopupConfirmListener(DislikePopup popup, View.OnClickListener listener) {
        this.popup = popup;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        AdEventTracker.trackEvent(popup.context, "dislike", "confirm_no_reason");
        listener.onClick(v);
    }
}
