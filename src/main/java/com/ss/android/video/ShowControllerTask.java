package com.ss.android.video;

/**
 * Shows the controls and schedules the toolbar hide.
 */
class ShowControllerTask implements Runnable {
    final VideoController controller;

    ShowControllerTask(VideoController videoController) {
        this.controller = videoController;
    }

    @Override
    public void run() {
        this.controller.setControllerVisible(true);
        this.controller.postHideToolBar();
    }
}
