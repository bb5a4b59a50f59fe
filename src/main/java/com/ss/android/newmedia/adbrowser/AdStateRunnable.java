/*
 * Runnable that calls checkState on its BrowserFactory each time it runs.
 */
package com.ss.android.newmedia.adbrowser;

class AdStateRunnable implements Runnable {
    final BrowserFactory host;

    AdStateRunnable(BrowserFactory h) {
        host = h;
    }

    public void run() {
        host.checkState();
    }
}
