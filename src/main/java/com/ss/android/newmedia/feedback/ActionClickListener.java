package com.ss.android.newmedia.feedback;

import android.support.v4.app.Fragment;
import android.view.View;

/**
 * The title bar's action: write a new message (the "my feedback" tab with its input ready).
 */
class ActionClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    ActionClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.feedbackTab.performClick();
        Fragment fragment = activity.getSupportFragmentManager().findFragmentByTag("_my_");
        if (fragment instanceof MyFeedbackFragment) {
            ((MyFeedbackFragment) fragment).startCompose();
        }
    }
}
