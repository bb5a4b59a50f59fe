package com.ss.android.newmedia.feedback;

import android.view.View;

/**
 * The "my feedback" tab: shows the user's feedback list over the FAQ page.
 */
class FeedbackTabClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FeedbackTabClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.feedbackTab.setSelected(true);
        activity.faqTab.setSelected(false);
        activity.webView.setVisibility(View.GONE);
    }
}
