/*
 * Enlarges the tap area of one bottom touch target in a feed cell. On the first pre-draw it
 * unregisters itself and picks the first visible target among the info, card info and bottom info
 * layouts. It then installs a TouchDelegate on the parent layout covering that target plus a
 * margin.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.graphics.Rect;
import android.view.TouchDelegate;
import android.view.View;
import android.view.ViewTreeObserver;

import com.bytedance.common.utility.ToastUtils;

/**
 * Pre-draw行为以後，扩大底部可点击区域命中范围
 * 
 */
class TouchAreaPreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    final FeedCellHolder holder;

    TouchAreaPreDrawListener(FeedCellHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onPreDraw() {
        // Removed at once, so the bounds are computed a single time per registration, after
        // layout.
        holder.parentLayout.getViewTreeObserver()
                .removeOnPreDrawListener(this);
        View view = null;
        if (holder.infoLayout != null && holder.infoLayout.getVisibility() == View.VISIBLE
                && holder.infoLayout.touchTarget != null
                && holder.infoLayout.touchTarget.getVisibility() == View.VISIBLE) {
            view = holder.infoLayout.touchTarget;
        } else if (holder.cardInfoLayout != null && holder.cardInfoLayout.getVisibility() == View.VISIBLE
                && holder.cardInfoLayout.touchTarget != null
                && holder.cardInfoLayout.touchTarget.getVisibility() == View.VISIBLE) {
            view = holder.cardInfoLayout.touchTarget;
        } else if (holder.bottomInfoLayout != null && holder.bottomInfoLayout.getVisibility() == View.VISIBLE
                && holder.bottomInfoLayout.touchTarget != null
                && holder.bottomInfoLayout.touchTarget.getVisibility() == View.VISIBLE) {
            view = holder.bottomInfoLayout.touchTarget;
        }
        if (view != null) {
            // The position is relative to parentLayout, the coordinate space the parent's
            // TouchDelegate uses; a null location installs no delegate.
            int location[] = ToastUtils.getLocationInAncestor(view, holder.parentLayout);
            if (location != null) {
                Rect bounds = new Rect();

                int horizontalOffset = (int) ToastUtils.dip2Px(holder.context, 10f);
                int verticalOffset = horizontalOffset;
                int clickExpandSize = (int) ToastUtils.dip2Px(holder.context, 5.0f);


                // Margins are 10dp on the left, top and bottom and 5dp on the right. At density 2,
                // a 48x20 px target at (100, 40) gets bounds from (80, 20) to (158, 80).
                bounds.left = location[0] - horizontalOffset;
                bounds.top = location[1] - verticalOffset;

                bounds.right = location[0] + view.getWidth() + clickExpandSize;
                bounds.bottom = location[1] + view.getHeight() + verticalOffset;

                TouchDelegate touchDelegate = new TouchDelegate(bounds, view);
                holder.parentLayout.setTouchDelegate(touchDelegate);
            }
        }
        // Returning true lets the current frame draw.
        return true;
    }
}
