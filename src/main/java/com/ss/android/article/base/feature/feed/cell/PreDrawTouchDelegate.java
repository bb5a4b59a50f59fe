/*
 * A one-shot pre-draw listener on the app-ad cell's parent view, set up to widen a touch area. On
 * the first pre-draw it unregisters itself. Because the enlargement branch is switched off, it
 * then lets drawing continue without changing anything.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;
import android.view.ViewTreeObserver;

import com.bytedance.common.utility.ToastUtils;

class PreDrawTouchDelegate implements ViewTreeObserver.OnPreDrawListener {
    final AppAdViewHolder holder;

    PreDrawTouchDelegate(AppAdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onPreDraw() {
        // Removing itself first makes this run once, not before every frame.
        holder.parentView.getViewTreeObserver().removeOnPreDrawListener(this);
        // Enlarging the touch area is switched off; the target view is always null here.
        if (0 != 0) {
            int[] location = ToastUtils.getRelativeLocation(null, holder.parentView);
            if (location != null) {
                android.graphics.Rect touchRect = new android.graphics.Rect();
                int i = (int)ToastUtils.dipToPx(holder.context, 10.0F);
                int j = (int)ToastUtils.dipToPx(holder.context, 5.0F);
                // The rectangle would reach 10 dp past the target on the left, top and bottom, and
                // 5 dp on the right.
                touchRect.left = (location[0] - i);
                touchRect.top = (location[1] - i);
                touchRect.right = (j + (location[0] + ((View) null).getWidth()));
                touchRect.bottom = (location[1] + ((View) null).getHeight() + i);
                android.view.TouchDelegate touchDelegate = new android.view.TouchDelegate(touchRect, null);
                holder.parentView.setTouchDelegate(touchDelegate);
            }
        }

        // Returning true lets the current draw pass go ahead.
        return true;
    }
}
