package com.ss.android.article.base.feature.feed.cell;

import android.view.View;
import android.view.ViewTreeObserver;

import com.bytedance.common.utility.ToastUtils;

/**
 * Pre-draw listener that detaches itself on its first call, so its body runs at most once for each
 * registration on the parent view.
 */
class PreDrawTouchDelegate implements ViewTreeObserver.OnPreDrawListener {
    final AppAdViewHolder holder;

    PreDrawTouchDelegate(AppAdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onPreDraw() {
        // Removed before anything else, so the body does not run again on later frames.
        holder.parentView.getViewTreeObserver().removeOnPreDrawListener(this);
        // Enlarging the touch area is switched off; the target view is always null here.
        if (0 != 0) {
            int[] arrayOfInt = ToastUtils.getRelativeLocation(null, holder.parentView);
            if (arrayOfInt != null) {
                android.graphics.Rect localRect = new android.graphics.Rect();
                int i = (int)ToastUtils.dipToPx(holder.context, 10.0F);
                int j = (int)ToastUtils.dipToPx(holder.context, 5.0F);
                localRect.left = (arrayOfInt[0] - i);
                localRect.top = (arrayOfInt[1] - i);
                localRect.right = (j + (arrayOfInt[0] + ((View) null).getWidth()));
                localRect.bottom = (arrayOfInt[1] + ((View) null).getHeight() + i);
                android.view.TouchDelegate localTouchDelegate = new android.view.TouchDelegate(localRect, null);
                holder.parentView.setTouchDelegate(localTouchDelegate);
            }
        }

        // Returning true lets the pending draw go ahead.
        return true;
    }
}
