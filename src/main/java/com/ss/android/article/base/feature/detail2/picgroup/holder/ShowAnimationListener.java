/*
 * Plays the detail panel's show animation. At start it marks the panel as animating and, if the
 * activity is still alive, fades the title bar toward the shown-detail color over 300 ms. At end
 * it marks the detail visible, runs any pending comment refresh, pauses impressions and ends the
 * layout's loading state.
 */
package com.ss.android.article.base.feature.detail2.picgroup.holder;

import android.view.animation.Animation;

import com.ss.android.resource.base.Colors;

    class ShowAnimationListener implements Animation.AnimationListener {
        final PicGroupDetailPanel panel;

        ShowAnimationListener(PicGroupDetailPanel ownerINP) {
            panel = ownerINP;
        }

        @Override
        public void onAnimationStart(Animation animation) {
            // Set before the activity check so the flag is raised even when the activity is gone.
            panel.animating = true;

            if (panel.fragment.isActivityGone()) {
                return;
            }

            panel.fragment.getTitleBar().getColorAnimator().animateTo(Colors.bar_detail_shown, 300);
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            panel.animating = false;
            panel.detailVisible = true;

            // Runs the comment refresh that was deferred until the overlay is fully open, and
            // clears the flag so it runs once.
            if (panel.pendingResume) {
                panel.fragment.refreshCommentState();
                panel.pendingResume = false;
            }

            // Impressions stop counting while the overlay covers the pictures.
            panel.detachAction();
            if (panel.detailLayout != null) {
                panel.detailLayout.setLoadingState(false);
            }
        }
    }
