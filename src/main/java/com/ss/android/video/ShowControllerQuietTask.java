package com.ss.android.video;

/**
 * Shows the controls without scheduling a hide, so they stay until hidden elsewhere.
 */
class ShowControllerQuietTask implements Runnable {
    final VideoController controller;

    ShowControllerQuietTask(VideoController videoController) {
        this.controller = videoController;
    }

    @Override
    public void run() {
        this.controller.setControllerVisible(true);
    }
}
