package com.bytedance.article.common.metrics;

class DetailClickListener implements Runnable {
    final BackClickListener monitor;

    @Override
    public void run() {
        if (this.monitor.running) {
            this.monitor.fpsView.invalidate();
            // about once a frame; the delay lets the looper go idle between redraws (a plain post or
            // postOnAnimation runs again at once where frames take no time, as in tests)
            this.monitor.fpsView.postDelayed(this, 16);
        }
    }

    DetailClickListener(BackClickListener backClickListener) {
        this.monitor = backClickListener;
    }
}
