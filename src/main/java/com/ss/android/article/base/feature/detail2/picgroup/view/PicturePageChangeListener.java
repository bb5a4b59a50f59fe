/*
 * Reacts to picture pager page selections: logs slides, updates the indicator and page visibility,
 * tracks the furthest picture read, and reports reaching the last page.
 */
package com.ss.android.article.base.feature.detail2.picgroup.view;

import android.support.v4.view.ViewPager;

class PicturePageChangeListener
    implements ViewPager.OnPageChangeListener
{

    @Override
    public void onPageScrollStateChanged(int i)
    {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int ofssetPixels)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // scrollOffset holds the last selected position, so a repeated selection of the same page
        // is neither logged nor re-indexed.
        if (position != layout.scrollOffset)
        {
            layout.scrollOffset = position;
            layout.logSlide("slide_pic");
            layout.updatePageIndicator();
        }
        layout.setPageVisibility(position);
        // Only picture pages count toward readIndex: with totalPicCount 5, positions 0 to 4 can
        // raise it, while position 5 cannot.
        if (position < layout.totalPicCount && position > layout.readIndex)
        {
            layout.readIndex = position;
        }
        if (position == layout.adapter.getCount() - 1)
        {
            layout.callback.onLastPageSelected();
        }
    }

    final PictureDetailLayout layout;

    PicturePageChangeListener(PictureDetailLayout layout)
    {
        super();
        this.layout = layout;
    }
}
