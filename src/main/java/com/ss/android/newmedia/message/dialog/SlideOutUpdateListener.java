/*
 * Moves the window down frame by frame during the hide animation by copying each animated y into
 * the layout params and applying them, without rescaling the content.
 */
package com.ss.android.newmedia.message.dialog;

import android.animation.ValueAnimator;

class SlideOutUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener{
    final FloatDialog dialog;

    SlideOutUpdateListener(FloatDialog floatdialog){
        super();
        dialog = floatdialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        int i = ((Integer)valueanimator.getAnimatedValue()).intValue();
        dialog.layoutParams.y = i;
        dialog.updateLayout();
    }
}
