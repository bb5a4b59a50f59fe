/*
 * Moves the window each frame of the spring back to shownY and rescales the content from its
 * distance below shownY, so it regains full size as y arrives.
 */
package com.ss.android.newmedia.message.dialog;

import android.animation.ValueAnimator;

class RestoreUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener {
    final FloatDialog dialog;

    RestoreUpdateListener(FloatDialog floatdialog){
        super();
        dialog = floatdialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        int i = ((Integer)valueanimator.getAnimatedValue()).intValue();
        dialog.layoutParams.y = i;
        dialog.applyScale(dialog.shownY - dialog.layoutParams.y);
        dialog.updateLayout();
    }
}
