/*
 * Swipe handler for a single picture group holder. Dragging moves its list and content down. On
 * release they either spring back or the swipe-back view slides out, after which
 * SwipeAnimatorListener resets the views and hides the detail.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.view.MotionEvent;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.feature.detail2.picgroup.holder.PicGroupHolder;
import com.ss.android.article.base.ui.SwipeBackLayout;

class SwipeMoveListener implements SwipeBackLayout.SwipeTouchListener {
    final PicGroupDetailFragment host;
    final PicGroupHolder item;

    SwipeMoveListener(PicGroupDetailFragment host, PicGroupHolder item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onSwipeMove(int distance, int velocity) {
        // Upward drags are clamped to 0, so the views never rise above their resting place.
        if(distance < 0) distance = 0;
        item.listView.setTranslationY(distance);
        item.contentView.setTranslationY(distance);
    }

    @Override
    public boolean shouldIntercept(MotionEvent motionEvent, int direction) {
        // The down constant is always intercepted; a move is taken only when the list is at its
        // top and cannot scroll up.
        return direction == MotionEvent.ACTION_DOWN ||
                (direction == MotionEvent.ACTION_MOVE && !item.listView.canScrollVertically(-1));
    }

    @Override
    public void onSwipeRelease(final int distance, int velocity) {
        // The 30 dp threshold is converted to pixels; for example, at density 2 a drag under 60 px
        // springs back.
        if(distance < ToastUtils.dip2Px(host.appContext, 30.0F)) {
            // restore layout
            item.listView.animate().setDuration(200).translationY(0);
            item.contentView.animate().setDuration(200).translationY(0);
        } else {
            // Slides the swipe-back view down by its own height over 200 ms.
            item.swipeBack.animate().setDuration(200).translationY(item.swipeBack.getHeight())
                    .setListener(new SwipeAnimatorListener(this));
        }
    }
}
