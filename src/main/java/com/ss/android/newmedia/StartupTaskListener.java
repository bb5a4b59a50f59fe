/*
 * ActivityHooks state listener that starts the TraceManager for the application context when the
 * state is 1 and the API level is below M (23). Failures are printed, not rethrown.
 */
package com.ss.android.newmedia;

import android.os.Build;

import com.bytedance.article.common.trace.TraceManager;
import com.ss.android.common.app.ActivityHooks;

class StartupTaskListener implements ActivityHooks.OnStateChangedListener {

    final BaseApplication app;

    StartupTaskListener(BaseApplication app) {
        this.app = app;
    }

    @Override
    public void onStateChanged(int state) {
        try {
            if (state == 1) {
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                    TraceManager.getInstance(app.getApplicationContext()).start();
                }
            }
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
