package com.ss.android.article.base.feature.category.activity;

import android.view.ViewTreeObserver;

/**
 * Once the new tabs are laid out, scrolls the strip to the pager's current tab, one time.
 */
class TabStripGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final CategoryTabStrip strip;

    TabStripGlobalLayoutListener(CategoryTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public void onGlobalLayout() {
        strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        strip.selectedPosition = strip.viewPager.getCurrentItem();
        strip.scrollToTab(strip.selectedPosition, 0);
    }
}
