/*
 * Acts as a watchdog for one preload: it records the preloader's finished-page count when created
 * and, if that count has not moved when it runs, stops the load and wakes the waiting preload
 * thread.
 */
package com.ss.android.newmedia.forward;

class LoadTimeoutTask implements Runnable {
    final PreloadWebViewClient client;
    private int expectedLoadCount;

    LoadTimeoutTask(PreloadWebViewClient client) {
        this.client = client;
        // The snapshot must be taken at construction, when the page starts; any onPageFinished
        // before run increments loadCount and turns this task into a no-op.
        this.expectedLoadCount = client.preloader.loadCount;
    }

    @Override // java.lang.Runnable
    public void run() {
        // No page finished since this task was posted: abort the preload
        if (this.client.preloader.loadCount == this.expectedLoadCount) {
            this.client.preloader.webView.loadUrl("about:blank");
            this.client.preloader.loading = false;
            synchronized (this.client.preloader) {
                this.client.preloader.notify();
            }
        }
    }
}
