// Stand-in for the Android-PullToRefresh fork (com.handmark.pulltorefresh.library): turns a content view's fling past its edge into a header offset.
package com.handmark.pulltorefresh.library;

public final class OverscrollHelper {

    private OverscrollHelper() {
    }

    /**
     * Called from the content view's overScrollBy. A fling (not a touch) that runs past the top or
     * bottom by more than fuzzyThreshold moves the layout by the over-scrolled distance times
     * scaleFactor; coming back within the threshold resets it.
     */
    public static void overScrollBy(PullToRefreshBase<?> view, int deltaX, int scrollX, int deltaY, int scrollY,
            int scrollRange, int fuzzyThreshold, float scaleFactor, boolean isTouchEvent) {
        boolean horizontal = view.getPullToRefreshScrollDirection() == PullToRefreshBase.Orientation.HORIZONTAL;
        int delta = horizontal ? deltaX : deltaY;
        int scroll = horizontal ? scrollX : scrollY;
        if (!view.isPullToRefreshOverScrollEnabled() || isTouchEvent || view.isRefreshing()
                || view.getMode() == PullToRefreshBase.Mode.DISABLED) {
            return;
        }
        int newScrollValue = delta + scroll;
        if (newScrollValue < -fuzzyThreshold && view.getMode().showHeaderLoadingLayout()) {
            view.overScrollTo((int) (scaleFactor * newScrollValue));
        } else if (newScrollValue > scrollRange + fuzzyThreshold && view.getMode().showFooterLoadingLayout()) {
            view.overScrollTo((int) (scaleFactor * (newScrollValue - scrollRange)));
        } else if (Math.abs(newScrollValue) <= fuzzyThreshold || Math.abs(newScrollValue - scrollRange) <= fuzzyThreshold) {
            view.overScrollTo(0);
        }
    }
}
