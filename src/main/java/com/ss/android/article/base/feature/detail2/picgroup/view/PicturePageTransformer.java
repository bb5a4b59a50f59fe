/*
 * Page transformer for the picture pager that slides pages left of centre slowly and fades pages
 * by distance.
 */
package com.ss.android.article.base.feature.detail2.picgroup.view;

import android.support.v4.view.ViewPager;
import android.view.View;

class PicturePageTransformer
    implements ViewPager.PageTransformer
{

    @Override
    public void transformPage(View view, float position)
    {
        if (position <= 0.0F)
        {
            // Example: width 1000 and position -0.5 give a translation of -35 px, so the outgoing
            // page moves only 7% of the swipe.
            view.setTranslationX(view.getWidth() * position * 0.07F);
        } else
        {
            view.setTranslationX(0.0F);
        }
        // Alpha is 1 minus the distance from centre, clamped at 0: position -0.5 gives 0.5, and
        // positions beyond ±1 give 0.
        view.setAlpha(Math.max(0.0F, 1.0F - Math.abs(position)));
    }

    final PictureDetailLayout layout;

    PicturePageTransformer(PictureDetailLayout layout)
    {
        super();
        this.layout = layout;
    }
}
