/*
 * Sends the root layout's outside-touch callback to the dialog's animated dismiss, the same path
 * the bottom button uses.
 */
package com.ss.android.article.base.feature.feed.activity;

class DislikeLayoutCallback implements DislikeRelativeLayout.OnOutsideTouchListener {
    final DislikeDialog dialog;

    DislikeLayoutCallback(DislikeDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onOutsideTouch() {
        dialog.dismissWithAnimation();
    }
}
