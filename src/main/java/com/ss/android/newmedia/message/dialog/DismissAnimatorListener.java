/*
 * Ends a horizontal slide-away animation by removing the dialog window, whether the animation
 * finishes or is cancelled, so a cancelled slide still leaves no dialog behind.
 */
package com.ss.android.newmedia.message.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class DismissAnimatorListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationCancel(Animator animator) {
        super.onAnimationCancel(animator);
        // The arguments report a non-manual dismissal with the reShow flag set; both reach
        // DialogCallback.onDismissed.
        dialog.dismiss(false, true);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        dialog.dismiss(false, true);
    }

    final FloatDialog dialog;

    DismissAnimatorListener(FloatDialog floatdialog) {
        super();
        dialog = floatdialog;
    }
}
