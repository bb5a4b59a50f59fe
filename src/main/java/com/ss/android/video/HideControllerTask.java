package com.ss.android.video;

/**
 * Continues the player that is already there (after pauseAtList() or on a detail page taking
 * over a list video), and the progress updates.
 */
class HideControllerTask implements Runnable {
    final VideoController controller;

    HideControllerTask(VideoController videoController) {
        this.controller = videoController;
    }

    @Override
    public void run() {
        this.controller.startPlay(false);
        this.controller.startProgressUpdate();
    }
}
