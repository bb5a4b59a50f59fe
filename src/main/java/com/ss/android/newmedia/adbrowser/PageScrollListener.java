/*
 * ViewPager listener that spots repeated drags past the first page and calls the overridable
 * onEdgeScrolled hook at most once per 2000 ms.
 */
package com.ss.android.newmedia.adbrowser;

import android.support.v4.view.ViewPager;

public class PageScrollListener extends ViewPager.SimpleOnPageChangeListener {

    protected long lastPageTime = 0;
    protected long lastScrollTime = 0;
    protected boolean scrolling = false;

    protected void onEdgeScrolled() {
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Only position 0 with no positive pixel offset counts. The first such event arms
        // scrolling, and a gap over 800 ms disarms it. So events at 0 ms and 100 ms fire the hook
        // at 100 ms, provided no hook fired in the prior 2000 ms.
        if (position == 0 && positionOffsetPixels <= 0) {
            final long now = System.currentTimeMillis();
            if (now - lastScrollTime > 800) {
                scrolling = false;
            }
            lastScrollTime = now;
            if (scrolling) {
                if (now - lastPageTime > 2000) {
                    lastPageTime = now;
                    onEdgeScrolled();
                }
            } else {
                scrolling = true;
            }
        } else {
            scrolling = false;
        }
    }
}
