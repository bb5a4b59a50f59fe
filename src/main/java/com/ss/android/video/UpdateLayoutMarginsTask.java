/*
 * Moves the media layout to a tracked spot inside its container by setting top-left gravity and
 * margins on its params. It then asks the container to lay out again.
 */
package com.ss.android.video;

import android.view.Gravity;
import android.widget.FrameLayout;

class UpdateLayoutMarginsTask implements Runnable {
    final VideoController controller;

    UpdateLayoutMarginsTask(VideoController videoController) {
        this.controller = videoController;
    }

    @Override
    public void run() {
        FrameLayout.LayoutParams layoutParams = this.controller.mMediaLayout.getLayoutParams();
        if (layoutParams != null) {
            // The top margin is the location's y minus the parent's y, so 500 and 120 give 380,
            // while the left margin takes x as it is. Nothing changes when the layout has no
            // params.
            layoutParams.topMargin = this.controller.mLocation[1] - this.controller.mParentLocation[1];
            layoutParams.leftMargin = this.controller.mLocation[0];
            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
            this.controller.mMediaLayout.setLayoutParams(layoutParams);
            this.controller.mContainer.requestLayout();
        }
    }
}
