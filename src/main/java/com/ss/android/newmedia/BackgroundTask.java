/*
 * A named ThreadPlus task whose only work, when run, is calling initAdSdk on the owning
 * application.
 */
package com.ss.android.newmedia;

import com.bytedance.common.utility.concurrent.ThreadPlus;

class BackgroundTask extends ThreadPlus {

    final BaseApplication app;

    BackgroundTask(BaseApplication app, String name) {
        super(name);
        this.app = app;
    }

    @Override
    public void run() {
        app.initAdSdk();
    }
}
