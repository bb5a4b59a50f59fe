package com.ss.android.video;

/**
 * Hides the controls, then schedules the toolbar hide.
 */
class HideControllerTask implements Runnable {
    final VideoController controller;

    HideControllerTask(VideoController videoController) {
        this.controller = videoController;
    }

    @Override
    public void run() {
        this.controller.setControllerVisible(false);
        this.controller.postHideToolBar();
    }
}
