/*
 * Page-change callback for the message tabs. It allows swipe-back only on the first tab and logs
 * whether the digg or notification tab was shown with a badge. Then it clears the selected tab's
 * badge.
 */
package com.ss.android.article.base.feature.message;

import android.support.v4.view.ViewPager;

class TabPageChangeListener implements ViewPager.OnPageChangeListener {
    final MessageTabActvity activity;

    TabPageChangeListener(MessageTabActvity activity){
        this.activity = activity;
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        // Swipe-back is disabled on tabs 1 and 2, so a horizontal swipe there pages the ViewPager
        // instead of closing the activity.
        activity.mSwipeOverlay.setSwipeEnabled(position == 0);
        if (position == 1) {
            String label;
            if (this.activity.indicators[1].tipNumber > 0) {
                label = "display_digg_with_badge";
            } else {
                label = "display_digg_without_badge";
            }
            this.activity.trackEvent(label);
        } else if (position == 2) {
            String label;
            if (this.activity.indicators[2].tipNumber > 0) {
                label = "display_notification_with_badge";
            } else {
                label = "display_notification_without_badge";
            }
            this.activity.trackEvent(label);
        }
        // Cleared after logging, so the label reflects the badge count before the tab was opened.
        this.activity.indicators[position].setTipNumber(0);
    }
}
