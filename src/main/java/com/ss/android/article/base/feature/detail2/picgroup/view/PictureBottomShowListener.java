/*
 * Animation listener for showing the picture detail bottom layout, setting its visibility when the
 * animation starts or is cancelled. The bottom stays invisible while related content or the ad is
 * shown, so showing it never covers them.
 */
package com.ss.android.article.base.feature.detail2.picgroup.view;

import android.animation.Animator;
import android.view.View;

class PictureBottomShowListener
    implements Animator.AnimatorListener
{

    @Override
    public void onAnimationCancel(Animator animation)
    {
        // A cancelled show animation may stop mid-fade, so visibility is recomputed and alpha
        // reset to 1 below.
        int visibility;
        if (layout.isRelatedShown || layout.isAdShown)
        {
            visibility = View.INVISIBLE;
        } else
        {
            visibility = View.VISIBLE;
        }
        layout.setBottomLayoutVisibility(visibility);
        // Without this the bottom layout could remain partly transparent after a cancel.
        layout.bottomLayout.setAlpha(1.0F);
    }

    @Override
    public void onAnimationEnd(Animator animation)
    {
    }

    @Override
    public void onAnimationRepeat(Animator animation)
    {
    }

    @Override
    public void onAnimationStart(Animator animation)
    {
        int visibility;
        if (layout.isRelatedShown || layout.isAdShown)
        {
            visibility = View.INVISIBLE;
        } else
        {
            visibility = View.VISIBLE;
        }
        layout.setBottomLayoutVisibility(visibility);
    }

    final PictureDetailLayout layout;

    PictureBottomShowListener(PictureDetailLayout layout)
    {
        super();
        this.layout = layout;
    }
}
