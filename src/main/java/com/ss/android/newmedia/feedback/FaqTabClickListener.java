/*
 * Selects the FAQ tab, deselects the feedback tab and makes the web view visible again, undoing
 * what the feedback tab's listener hides.
 */
package com.ss.android.newmedia.feedback;

import android.view.View;

/**
 * The FAQ tab: shows the FAQ page.
 */
class FaqTabClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    FaqTabClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.feedbackTab.setSelected(false);
        activity.faqTab.setSelected(true);
        activity.webView.setVisibility(View.VISIBLE);
    }
}
