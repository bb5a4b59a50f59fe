/*
 * Runs once before the next draw to enlarge the touch area of a visible target inside the host
 * view. It removes itself, finds the target's position relative to the host and installs a
 * TouchDelegate for the larger rectangle.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;
import com.bytedance.common.utility.ToastUtils;

class FeedCellTouchAreaListener implements ViewTreeObserver.OnPreDrawListener {

    final FeedCellBase owner;

    FeedCellTouchAreaListener(FeedCellBase base) {
        owner = base;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes the delegate get built only once, after layout has placed
        // the target.
        owner.hostView.getViewTreeObserver().removeOnPreDrawListener(this);
        View target = null;
        if (owner.touchContainer != null && owner.touchContainer.getVisibility() == View.VISIBLE &&
                owner.touchContainer.touchTarget != null && owner.touchContainer.touchTarget.getVisibility() == View.VISIBLE) {
            target = owner.touchContainer.touchTarget;
        }

        if (target != null) {
            int[] ints = ToastUtils.getLocationInAncestor(target, owner.hostView);
            if (ints != null) {
                // enlarge the touchable area of the target inside the host view
                Rect rect = new Rect();
                int width = (int) ToastUtils.dip2Px(owner.hostContext, 10.0f);
                int height = (int) ToastUtils.dip2Px(owner.hostContext, 5.0f);
                // The left, top and bottom edges grow by 10dp and the right edge by 5dp. At
                // density 1, a 40 by 20 target at (100, 50) gets the rect (90, 40, 145, 80).
                rect.left = ints[0] - width;
                rect.top = ints[1] - width;
                rect.right = height + (ints[0] + target.getWidth());
                rect.bottom = width + (ints[1] + target.getHeight());
                TouchDelegate touchDelegate = new TouchDelegate(rect, target);
                owner.hostView.setTouchDelegate(touchDelegate);

            }
        }
        // Returning true lets the current draw go ahead.
        return true;
    }

}
