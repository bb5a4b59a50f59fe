/*
 * Keeps the content's scale in step with a horizontal reset animation: the ObjectAnimator moves
 * translationX itself, and each frame rescales from that value, reaching 1 at 0.
 */
package com.ss.android.newmedia.message.dialog;

import android.animation.ValueAnimator;

class TranslateUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener{
    final FloatDialog dialog;

    TranslateUpdateListener(FloatDialog floatdialog){
        super();
        dialog = floatdialog;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator){
        float translation = ((Float)valueanimator.getAnimatedValue()).floatValue();
        dialog.applyScale((int)translation);
    }
}
