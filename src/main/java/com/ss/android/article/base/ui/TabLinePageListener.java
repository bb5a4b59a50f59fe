/*
 * Moves the message tab line's indicator while the pager scrolls. The page index plus the scroll
 * offset becomes a fraction of the whole width: with 4 tabs, page 1 at offset 0.5 gives 0.25 +
 * 0.125 = 0.375.
 */
package com.ss.android.article.base.ui;

import android.support.v4.view.ViewPager;

class TabLinePageListener implements ViewPager.OnPageChangeListener {

    final MessageTabLineView tabLine;

    TabLinePageListener(MessageTabLineView tabline) {
        tabLine = tabline;
    }

    @Override
    public void onPageScrollStateChanged(int arg0) {

    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
        // The int tabCount is cast to float before dividing, so 1 / tabCount does not become 0
        // through integer division.
        float x = (1 / (float) tabLine.tabCount) * arg0
                + (1 / (float) tabLine.tabCount) * arg1;
        tabLine.setLocation(x);
    }

    @Override
    public void onPageSelected(int arg0) {

    }

}
