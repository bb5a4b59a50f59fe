/*
 * Forwards any click on its view to the feedback activity's back handling, just as the back key
 * does.
 */
package com.ss.android.newmedia.feedback;

import android.view.View;

class BackClickListener implements View.OnClickListener {
    final FeedbackActivity activity;

    BackClickListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
