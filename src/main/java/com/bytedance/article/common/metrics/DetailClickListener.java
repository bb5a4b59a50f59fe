package com.bytedance.article.common.metrics;

class DetailClickListener implements Runnable {
    final BackClickListener monitor;

    @Override
    public void run() {
        if (this.monitor.running) {
            this.monitor.fpsView.invalidate();
            this.monitor.fpsView.post(this);
        }
    }

    DetailClickListener(BackClickListener backClickListener) {
        this.monitor = backClickListener;
    }
}
