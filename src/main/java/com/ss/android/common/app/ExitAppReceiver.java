/*
 * Receiver that finishes the BaseActivity it was created for, skipping the call when that activity
 * is already finishing; BaseActivity registers one per instance for its exit-app action.
 */
package com.ss.android.common.app;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class ExitAppReceiver extends BroadcastReceiver {
    final BaseActivity activity;

    ExitAppReceiver(BaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!this.activity.isFinishing()) {
            this.activity.finish();
        }

    }
}
