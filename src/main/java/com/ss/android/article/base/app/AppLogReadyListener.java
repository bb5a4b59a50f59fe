/*
 * Hook that calls BaseApplication.reportHeaderInfo once app logging signals it is ready, but only
 * if a device id already exists.
 */
package com.ss.android.article.base.app;

import com.bytedance.article.common.metrics.AppLogCallbacks;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.applog.AppLog;
import com.ss.android.newmedia.BaseApplication;

class AppLogReadyListener implements AppLogCallbacks.Listener {

    final ArticleBaseApplication owner;

    AppLogReadyListener(ArticleBaseApplication owner) {
        this.owner = owner;
    }

    @Override
    public void onAppLogReady() {
        // With no device id yet, nothing is reported and this listener does not retry.
        if (!StringUtils.isEmpty(AppLog.getDeviceId())) {
            BaseApplication.reportHeaderInfo();
        }
    }
}
