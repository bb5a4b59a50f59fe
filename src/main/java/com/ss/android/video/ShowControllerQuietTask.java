package com.ss.android.video;

/**
 * Starts the player of a newly chosen clarity once its surface is there, waiting for it to be
 * prepared.
 */
class ShowControllerQuietTask implements Runnable {
    final VideoController controller;

    ShowControllerQuietTask(VideoController videoController) {
        this.controller = videoController;
    }

    @Override
    public void run() {
        this.controller.startPlay(true);
    }
}
