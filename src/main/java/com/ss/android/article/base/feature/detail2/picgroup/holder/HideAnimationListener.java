/*
 * Plays the detail panel's hide animation. At start it marks the panel as animating and, if the
 * activity is still alive, fades the title bar toward the hidden-detail color over 300 ms. At end
 * it calls hideDetail, which clears the flags and hides the view.
 */
package com.ss.android.article.base.feature.detail2.picgroup.holder;

import android.view.animation.Animation;

import com.ss.android.resource.base.Colors;

    class HideAnimationListener implements Animation.AnimationListener {
        final PicGroupDetailPanel panel;

        HideAnimationListener(PicGroupDetailPanel ownerINP) {
            panel = ownerINP;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            if (!panel.fragment.isActivityGone()) {
                panel.fragment.getTitleBar().getColorAnimator().animateTo(Colors.bar_detail_hidden, 300);
            }
            panel.animating = true;
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Passes false because the bar color animation already started in onAnimationStart.
            panel.hideDetail(false);
        }
    }
