/*
 * Blocks touches on the dialog container for the length of the show animation by clearing canTouch
 * when it starts and setting it again when it ends or is cancelled.
 */
package com.ss.android.newmedia.message.dialog;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class ShowAnimatorListener extends AnimatorListenerAdapter {

    @Override
    public void onAnimationCancel(Animator animator)
    {
        super.onAnimationCancel(animator);
        // Cancel restores the flag too, so an interrupted show never leaves it cleared.
        task.dialog.container.setCanTouch(true);
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        super.onAnimationEnd(animator);
        task.dialog.container.setCanTouch(true);
    }

    @Override
    public void onAnimationStart(Animator animator) {
        super.onAnimationStart(animator);
        task.dialog.container.setCanTouch(false);
    }

    final ShowDialogTask task;

    ShowAnimatorListener(ShowDialogTask showdialogtask){
        super();
        task = showdialogtask;
    }
}
