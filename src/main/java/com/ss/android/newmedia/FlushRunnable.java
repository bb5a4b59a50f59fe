/*
 * A posted task that, when run, asks the owning BaseAppData to notify its cache-size listeners.
 */
package com.ss.android.newmedia;

class FlushRunnable implements Runnable {
    final BaseAppData owner;
    FlushRunnable(BaseAppData owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.notifyCacheSizeListeners();
    }
}
