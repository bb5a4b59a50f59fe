/*
 * Enables notifications and marks the push dialog as confirmed in the app config, but leaves the
 * fragment's history record untouched.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.view.View;

import com.ss.android.newmedia.message.MessageSettings;

class PushGuideNotifyListener implements View.OnClickListener {
    final PushGuideTask task;

    PushGuideNotifyListener(PushGuideTask task) {
        this.task = task;
    }

    @Override
    public void onClick(View v) {
        MessageSettings.getInstance().setNotifyEnabled(true);
        task.fragment.appConfig.setPushDlgOk(true);
    }
}
