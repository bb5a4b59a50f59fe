/*
 * Runnable that passes the host's scrolledPastHeader flag to the detail activity's
 * applyScrollState, and skips the call if there is no activity.
 */
package com.ss.android.article.base.feature.detail2.video;

class ScrollToPositionTask implements Runnable {
    final VideoDetailFragment host;

    ScrollToPositionTask(VideoDetailFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.getDetailActivity() != null) {
            host.getDetailActivity().applyScrollState(host.scrolledPastHeader);
        }
    }
}
