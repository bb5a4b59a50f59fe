/*
 * Layout listener that writes the scroll view's top and bottom y-coordinates in the window into
 * the fragment's shared positions array, which ListScrollListener later passes to
 * updateVisibleRange. It unregisters itself from the list's observer once a non-empty span has
 * been measured.
 */
package com.ss.android.wenda.answer.detail2;

import android.view.ViewTreeObserver;

class ContentLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final AnswerDetailFragment host;

    ContentLayoutListener(AnswerDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onGlobalLayout() {
        if (host.detailViews == null || host.detailViews.listView == null) {
            return;
        }

        if (host.positions == null) {
            host.positions = new int[2];
        }
        int[] temp = new int[2];
        host.detailViews.scrollView.getLocationInWindow(temp);
        host.positions[0] = temp[1];
        host.positions[1] = temp[1] + host.detailViews.scrollView.getHeight();

        // A zero-height scroll view gives equal values, for example top 200 and bottom 200, so the
        // listener stays registered and measures again on the next layout pass.
        if (host.positions[0] < host.positions[1]) {
            host.detailViews.listView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }

}
