/*
 * Wraps the slide-down animation: touches are blocked while it runs, and when it ends the window
 * is dismissed with the two flags captured at construction.
 */
package com.ss.android.newmedia.message.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class SlideOutListener extends AnimatorListenerAdapter{
    final FloatDialog dialog;
    final boolean slideOut;
    final boolean dismissAfter;

    SlideOutListener(FloatDialog floatdialog, boolean triggeredByManual, boolean willReShow){
        super();
        dialog = floatdialog;
        // slideOut holds triggeredByManual and dismissAfter holds willReShow; they are passed to
        // dismiss in that order.
        slideOut = triggeredByManual;
        dismissAfter = willReShow;
    }

    @Override
    public void onAnimationCancel(Animator animator)
    {
        super.onAnimationCancel(animator);
        // A cancelled slide only restores touch, so the window stays where the animation stopped.
        dialog.container.setCanTouch(true);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        dialog.container.setCanTouch(true);
        dialog.dismiss(slideOut, dismissAfter);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        dialog.container.setCanTouch(false);
    }
}
