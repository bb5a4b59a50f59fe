/*
 * Polls every 100 ms by reposting delayedLoadTask. Once pageLoaded is set, or 1500 ms have passed
 * since customViewStartTime, it marks the page loaded and calls handleBack.
 */
package com.ss.android.wenda.answer.detail2;

class DelayedRefreshRunnable implements Runnable {
    final AnswerDetailFragment fragment;

    DelayedRefreshRunnable(AnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.pageLoaded || ((System.currentTimeMillis() - fragment.customViewStartTime > 1500L))) {
            fragment.pageLoaded = true;
            fragment.handleBack();
        } else {
            // Removing pending copies first avoids queueing duplicates of delayedLoadTask.
            fragment.handler.removeCallbacks(fragment.delayedLoadTask);
            fragment.handler.postDelayed(fragment.delayedLoadTask, 100L);
        }
    }
}
