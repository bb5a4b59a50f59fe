/*
 * Posted to the main thread; hands a background-loaded result to handleResult with releaseCall set
 * to true.
 */
package com.ss.android.article.common.pagelist;

class DeliverTask implements Runnable {
    final Object data;
    final PageListLoader owner;

    DeliverTask(PageListLoader owner, Object data) {
        this.owner = owner;
        this.data = data;
    }

    @Override
    public void run() {
        this.owner.handleResult(this.data, true);
    }
}
