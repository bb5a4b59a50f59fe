package com.ss.android.video;

/**
 * Starts the player once a surface is there, waiting for it to be prepared, and the progress
 * updates.
 */
class ShowControllerTask implements Runnable {
    final VideoController controller;

    ShowControllerTask(VideoController videoController) {
        this.controller = videoController;
    }

    @Override
    public void run() {
        this.controller.startPlay(true);
        this.controller.startProgressUpdate();
    }
}
