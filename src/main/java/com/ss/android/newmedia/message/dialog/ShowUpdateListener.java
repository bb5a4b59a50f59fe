/*
 * Copies each animated value into the window's y and pushes the layout straight to the
 * WindowManager; unlike the drag listeners it leaves the content's scale untouched.
 */
package com.ss.android.newmedia.message.dialog;

import android.animation.ValueAnimator;

class ShowUpdateListener implements android.animation.ValueAnimator.AnimatorUpdateListener{

    @Override
    public void onAnimationUpdate(ValueAnimator valueanimator)
    {
        int i = ((Integer)valueanimator.getAnimatedValue()).intValue();
        task.dialog.layoutParams.y = i;
        try
        {
            // A failed update, such as one after the window was removed mid-animation, is printed
            // and the next frame tries again.
            task.dialog.windowManager.updateViewLayout(task.dialog.container, task.dialog.layoutParams);
            return;
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }

    final ShowDialogTask task;

    ShowUpdateListener(ShowDialogTask showdialogtask){
        super();
        task = showdialogtask;
    }
}
