/*
 * Runs once after the clear button is hidden and the icons shown, measuring how far the logo
 * view's left edge moved and starting the icon slide animation by that amount.
 */
package com.ss.android.account.v2.view;

import android.graphics.Rect;
import android.os.Build;
import android.view.ViewTreeObserver;

import com.ss.android.account.share.ShareButtonHelper;

class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ClearClickListener owner;
    final Rect rect;
    final int left;

    LayoutListener(ClearClickListener owner, Rect rect, int left) {
        this.owner = owner;
        this.rect = rect;
        this.left = left;
    }

    @Override
    public void onGlobalLayout() {
        if (this.owner.fragment.logoView != null) {
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                // Removed first so later layout passes don't rebuild and restart the animation;
                // APIs before Jelly Bean only have the older method name.
                this.owner.fragment.logoView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
            } else {
                this.owner.fragment.logoView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
            }

            this.owner.fragment.logoView.getGlobalVisibleRect(this.rect);
            int afterLeft = this.rect.left;
            // For example, a left edge of 100 before and 160 after gives a shift of 60 to the
            // slide animator for both icon lists; the set is kept on the fragment so onDestroy can
            // cancel it.
            this.owner.fragment.animatorSet = ShareButtonHelper.createSlideAnimator(afterLeft - left, this.owner.fragment.leftIcons, this.owner.fragment.rightIcons);
            this.owner.fragment.animatorSet.start();
        }
    }
}
