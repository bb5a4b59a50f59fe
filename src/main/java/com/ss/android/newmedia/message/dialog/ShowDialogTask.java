/*
 * Runs from the container's message queue after show() and animates the window's y from its
 * current value up to shownOffset over 600ms with the elastic curve.
 */
package com.ss.android.newmedia.message.dialog;

import android.animation.ValueAnimator;

class ShowDialogTask implements Runnable {

    @Override
    public void run()
    {
        dialog.container.setCanTouch(false);
        // Example: from -200 to 94, the curve's value 1.03125 at half time gives y = 103, briefly
        // above the resting point.
        dialog.showAnimator = ValueAnimator.ofInt(dialog.layoutParams.y, dialog.config.shownOffset);
        dialog.showAnimator.addUpdateListener(new ShowUpdateListener(this));
        dialog.showAnimator.addListener(new ShowAnimatorListener(this));
        dialog.showAnimator.setInterpolator(new FloatDialog.ElasticOutInterpolator());
        dialog.showAnimator.setDuration(600);
        dialog.showAnimator.start();
    }

    final FloatDialog dialog;

    ShowDialogTask(FloatDialog floatdialog){
        super();
        dialog = floatdialog;
    }
}
