/*
 * Runnable that calls updateAd on its BrowserFactory each time it runs.
 */
package com.ss.android.newmedia.adbrowser;

class AdUpdateRunnable implements Runnable {
    final BrowserFactory host;

    AdUpdateRunnable(BrowserFactory h) {
        host = h;
    }

    public void run() {
        host.updateAd();
    }
}
