/*
 * Enables notifications, marks the push dialog as confirmed in the app config, and clears the
 * fragment's history record, all reached through the task's fragment.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;

import com.ss.android.newmedia.message.MessageSettings;

class PushGuideAcceptListener implements View.OnClickListener {
    final PushGuideTask task;

    PushGuideAcceptListener(PushGuideTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        MessageSettings.getInstance().setNotifyEnabled(true);
        task.fragment.appConfig.setPushDlgOk(true);
        task.fragment.clearHistoryRecord();
    }
}
