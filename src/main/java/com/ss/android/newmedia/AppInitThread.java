/*
 * A background thread that, when run, initializes LocationProvider with the owning application's
 * context.
 */
package com.ss.android.newmedia;

import com.ss.android.common.location.LocationProvider;

class AppInitThread extends Thread {

    final BaseApplication app;

    AppInitThread(BaseApplication app) {
        this.app = app;
    }

    @Override
    public void run() {
        super.run();
        LocationProvider.init(app.getApplicationContext());
    }
}
