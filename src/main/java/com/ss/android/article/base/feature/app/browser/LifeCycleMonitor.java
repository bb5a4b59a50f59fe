/*
 * Unregisters the client's theme-change callback when the hosting context reports it is destroyed,
 * so the registration made by showErrorView does not outlive its host.
 */
package com.ss.android.article.base.feature.app.browser;

import com.ss.android.common.app.LifecycleMonitor;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.theme.DialogFactory;

class LifeCycleMonitor extends LifecycleMonitor.LifecycleMonitorAdapter {
    final BrowserWebClient client;

    LifeCycleMonitor(BrowserWebClient client) {
        this.client = client;
    }

    @Override
    public void onDestroyed() {
        StatTracker.unregister(DialogFactory.THEME_CHANGED, client.refreshCallback);
    }
}
