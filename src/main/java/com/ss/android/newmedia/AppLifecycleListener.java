/*
 * Listener for ActivityHooks value changes. On state 1 it initializes TraceLogStore with the
 * application context, and on state 2 it does the same and then clears MonitorLogger. Any
 * Throwable is swallowed, so a failure here never reaches the hook that called it.
 */
package com.ss.android.newmedia;

import com.bytedance.article.common.monitor.MonitorLogger;
import com.bytedance.article.common.monitor.TraceLogStore;
import com.ss.android.common.app.ActivityHooks;

class AppLifecycleListener implements ActivityHooks.OnValueChangedListener {

    final BaseApplication app;

    AppLifecycleListener(BaseApplication app) {
        this.app = app;
    }

    @Override
    public void onValueChanged(int state) {
        try {
            if (state == 1) {
                TraceLogStore.init(app.getApplicationContext());
            } else if (state == 2) {
                TraceLogStore.init(app.getApplicationContext());
                MonitorLogger.clearAll();
            }
        } catch (Throwable throwable) {
        }
    }
}
