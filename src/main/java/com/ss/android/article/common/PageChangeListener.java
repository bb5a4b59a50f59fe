/*
 * Tracks which page of the thumbnail pager is selected and updates that page's counter and save
 * button. Scroll callbacks are ignored.
 */
package com.ss.android.article.common;

import android.support.v4.view.ViewPager;

class PageChangeListener implements ViewPager.OnPageChangeListener {

    final ThumbPreviewActivity activity;

    PageChangeListener(final ThumbPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(final int position, final float positionOffset, final int positionOffsetPixels) {}

    @Override
    public void onPageSelected(final int position) {
        // currentIndex is set before refreshPage, because refreshPage does nothing unless the page
        // it is given equals currentIndex.
        activity.currentIndex = position;
        activity.refreshPage(position);
    }

    @Override
    public void onPageScrollStateChanged(final int state) {}
}
