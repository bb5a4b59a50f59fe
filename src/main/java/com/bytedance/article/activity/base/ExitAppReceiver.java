package com.bytedance.article.activity.base;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Finishes its activity when the app exits (the local broadcast "...action.exit_app").
 */
class ExitAppReceiver extends BroadcastReceiver {
    final Activity activity;

    ExitAppReceiver(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!activity.isFinishing()) {
            activity.finish();
        }
    }
}
