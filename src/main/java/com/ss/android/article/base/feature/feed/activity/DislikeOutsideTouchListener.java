/*
 * Sends a touch outside the dislike layout to dismissWithAnimation, so it closes by the same path
 * as other dismissals.
 */
package com.ss.android.article.base.feature.feed.activity;

class DislikeOutsideTouchListener implements DislikeRelativeLayout.OnOutsideTouchListener {
    final FeedDislikeDialog dialog;

    DislikeOutsideTouchListener(FeedDislikeDialog this$0) {
        this.dialog = this$0;
    }

    @Override
    public void onOutsideTouch() {
        this.dialog.dismissWithAnimation();
    }
}
