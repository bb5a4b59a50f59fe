/*
 * Clears the controller's loading state by hiding the media layout's loading cover and then its
 * loading indicator. It does nothing while that layout is null.
 */
package com.ss.android.video;

class DismissLoadingTask implements Runnable {
    final VideoController controller;

    DismissLoadingTask(VideoController videoController) {
        this.controller = videoController;
    }

    @Override
    public void run() {
        if (this.controller.mMediaLayout != null) {
            this.controller.mMediaLayout.dismissLoadingCover();
            this.controller.mMediaLayout.dismissLoading();
        }
    }
}
