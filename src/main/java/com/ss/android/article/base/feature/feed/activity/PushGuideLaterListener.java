/*
 * Only clears the fragment's history record; notification settings and the push dialog flag stay
 * untouched.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;

class PushGuideLaterListener implements View.OnClickListener {
    final PushGuideTask task;

    PushGuideLaterListener(PushGuideTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        task.fragment.clearHistoryRecord();
    }
}
