/*
 * Swipe handler for the detail page. It drives the picture detail layout with the finger and
 * decides for each touch whether the swipe layout may take over the gesture. On release it either
 * snaps back or animates the page out and finishes the activity. Gallery and web modes use
 * different intercept rules, and reversed widens which move directions are accepted.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.view.MotionEvent;

import com.ss.android.article.base.feature.detail2.picgroup.view.PictureDetailLayout;
import com.ss.android.article.base.ui.SwipeBackLayout;

class SwipeListener implements SwipeBackLayout.SwipeTouchListener {
    final PicGroupDetailFragment host;
    /**
     * When true, intercept checks also accept directions other than the down constant.
     */
    final boolean reversed;

    SwipeListener(PicGroupDetailFragment host, boolean reversed) {
        this.host = host;
        this.reversed = reversed;
    }

    @Override
    public void onSwipeMove(int distance, int velocity) {
        if(host.isActivityFinishing()) return;
        // Bar alpha follows only when the layout actually accepted the scroll.
        if(host.pageViews.detailPanel.detailLayout.scrollTo(distance, velocity, false)) {
            host.getDetailActivity().applyScrollAlpha(distance, velocity);
        }
    }

    @Override
    public boolean shouldIntercept(MotionEvent motionEvent, int direction) {
        if(host.isGalleryMode() && PicGroupDetailFragment.isGalleryTouchable(host, host.pageViews)) {
            // No intercept while the detail panel is animating or visible.
            if(host.pageViews.detailPanel.animating ||
                    host.pageViews.detailPanel.detailVisible) return false;
            final PictureDetailLayout detailLayout = host.pageViews.detailPanel.detailLayout;
            if(motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // On a fresh touch, intercept if the layout can scroll in direction 2 or 0 at the
                // touch Y.
                return detailLayout.canScroll(2, motionEvent.getY()) ||
                        detailLayout.canScroll(0, motionEvent.getY());
            } else {
                return (reversed || direction == MotionEvent.ACTION_DOWN) &&
                        detailLayout.canScroll(direction, motionEvent.getY());
            }
        } else if(host.isWebMode() && PicGroupDetailFragment.isWebTouchable(host, host.pageViews)
                && !host.pageViews.detailPanel.animating && !host.pageViews.detailPanel.detailVisible) {
            if(motionEvent.getActionMasked() == MotionEvent.ACTION_DOWN) {
                // A touch Y at or past scrollThreshold is refused; below it, the touch needs
                // hasSlideOver or a web page that has not loaded.
                if(motionEvent.getY() >= host.scrollThreshold || !(host.pageViews.detailPanel.hasSlideOver || !host.webLoaded))
                    return false;
            } else if(direction == MotionEvent.ACTION_MOVE) {
                // A move needs reversed, plus either hasSlideOver or an unloaded page.
                if(!reversed || (!host.pageViews.detailPanel.hasSlideOver && host.webLoaded)) return false;
            } else if(direction == MotionEvent.ACTION_DOWN) {
                // Direction ACTION_DOWN needs no slide-over, no loaded page and index 0.
                if(host.pageViews.detailPanel.hasSlideOver || host.webLoaded || host.pageViews.detailPanel.currentIndex != 0)
                    return false;
            } else {
                return false;
            }

            return true;
        }

        return false;
    }

    @Override
    public void onSwipeRelease(final int distance, int velocity) {
        if(host.isActivityFinishing()) return;
        if(host.pageViews.detailPanel.detailLayout.animateScroll(distance, velocity, null)) {
            // A drag under a sixth of the root height snaps back; for example, root 1200 and
            // distance 150 gives 900 < 1200, so the bars reset with alpha 255 and the layout
            // scrolls to 0.
            if(Math.abs(distance) * 6 < host.rootView.getHeight()) {
                host.getDetailActivity().animateBarsOffset(0, velocity, 255);
                host.pageViews.detailPanel.detailLayout.scrollTo(0, 255, true);
            } else {
                // Otherwise the bars move off by the full height with alpha 0, and a second scroll
                // animation finishes the activity when it ends.
                host.getDetailActivity().animateBarsOffset(host.rootView.getHeight(), velocity, 0);
                FinishAnimatorListener listener = new FinishAnimatorListener(this);
                host.pageViews.detailPanel.detailLayout.animateScroll(distance, velocity, listener);
            }
        }
    }
}
