/*
 * Deferred show request for BaseDialog: it creates the content on first use and shows the popup at
 * the stored position.
 */
package com.ss.android.common.dialog;

class ShowRunnable implements Runnable {
    final BaseDialog owner;
    final int posX, posY;

    ShowRunnable(BaseDialog owner, int x, int y) {
        this.owner = owner;
        this.posX = x;
        this.posY = y;
    }

    @Override
    public void run() {
        owner.ensureCreated();
        owner.windowBase.show(owner.rootView, posX, posY, owner.windowToken);
        owner.notifyShow();
    }
}
