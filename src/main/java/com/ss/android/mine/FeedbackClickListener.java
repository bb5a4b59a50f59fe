/*
 * Logs a feedback click and then opens feedback through the activity's settings helper.
 */
package com.ss.android.mine;

import android.view.View;

class FeedbackClickListener implements View.OnClickListener {
    final BaseSettingActivity activity;

    FeedbackClickListener(BaseSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.logSettingClick("feedback");
        activity.settingsHelper.showFeedback();
    }
}
