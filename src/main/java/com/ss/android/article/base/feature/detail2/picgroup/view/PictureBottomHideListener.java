/*
 * Animation listener for hiding the picture detail bottom layout: once the hide animation ends it
 * marks the bottom layout invisible.
 */
package com.ss.android.article.base.feature.detail2.picgroup.view;

import android.animation.Animator;
import android.view.View;

class PictureBottomHideListener
    implements Animator.AnimatorListener
{

    @Override
    public void onAnimationCancel(Animator animation)
    {
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
        // INVISIBLE rather than GONE keeps the layout's space; a cancelled animation leaves
        // visibility untouched.
        layout.setBottomLayoutVisibility(View.INVISIBLE);
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
    }

    final PictureDetailLayout layout;

    PictureBottomHideListener(PictureDetailLayout layout)
    {
        super();
        this.layout = layout;
    }
}
