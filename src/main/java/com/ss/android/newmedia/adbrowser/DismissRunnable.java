/*
 * Runnable that ToastDialog posts with a delay to dismiss itself when its display time ends.
 */
package com.ss.android.newmedia.adbrowser;

class DismissRunnable implements Runnable {
    final ToastDialog owner;

    DismissRunnable(ToastDialog owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.dismiss();
    }
}
