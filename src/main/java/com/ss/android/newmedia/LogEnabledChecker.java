/*
 * Log switch installed by initAppLog; each isLogEnabled call asks the ServiceHolder of the held
 * application, so no answer is cached here.
 */
package com.ss.android.newmedia;

import com.ss.android.common.applog.AppLog;
import com.ss.android.common.service.ServiceHolder;

class LogEnabledChecker implements AppLog.LogSwitch {
    final BaseApplication app;

    LogEnabledChecker(BaseApplication baseApplication) {
        this.app = baseApplication;
    }

    @Override
    public boolean isLogEnabled() {
        return ServiceHolder.getInstance(this.app).isLogEnabled();
    }
}
