/*
 * Polls the controller's player every 600 milliseconds. It asks for the duration only while
 * mDuration is not yet positive, and asks for the current position on every run.
 */
package com.ss.android.video;

class ProgressPollTask implements Runnable {
    final VideoController controller;

    ProgressPollTask(VideoController videoController) {
        this.controller = videoController;
    }

    @Override
    public void run() {
        if (this.controller.mMediaPlayer != null) {
            if (this.controller.mDuration <= 0) {
                this.controller.mMediaPlayer.requestDuration();
            }
            this.controller.mMediaPlayer.requestCurPosition();
        }
        // The task reposts itself even when there is no player, so polling keeps running through
        // that case.
        this.controller.mHandler.postDelayed(this, 600);
    }
}
