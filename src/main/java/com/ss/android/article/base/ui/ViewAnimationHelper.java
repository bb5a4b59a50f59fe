/*
 * Helpers for animating a view's height with a ValueAnimator. HeightUpdateListener writes each
 * animated integer into the view's layout height. CollapseAnimatorListener sets the height to 0
 * when the animation ends and reports the end or the cancel to an optional callback.
 */
package com.ss.android.article.base.ui;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.ViewGroup;

public class ViewAnimationHelper {

    /**
     * 维护LayoutParams，以免每次变换时都新建LayoutParams实例
     */
    public static class HeightUpdateListener implements ValueAnimator.AnimatorUpdateListener {

        private final View view;
        private final ViewGroup.LayoutParams layoutParams;

        public HeightUpdateListener(View view) {
            this.view = view;
            // The view must already have LayoutParams when this listener is built; each update
            // sets this same object back on the view.
            this.layoutParams = view.getLayoutParams();
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // The animator must produce Integer values, for example from ValueAnimator.ofInt, or
            // this cast fails.
            layoutParams.height = (Integer) animation.getAnimatedValue();
            view.setLayoutParams(layoutParams);
        }
    }

    public static interface AnimationEndCallback {
        /**
         * Called when the animation completes or is cancelled.
         *
         * @param isCancel  is the animation completes by cancel
         */
        void onAnimationFinished(View view, Animator animation, boolean isCancel);
    }

    public static class CollapseAnimatorListener implements Animator.AnimatorListener {
        private final View view;
        private ViewAnimationHelper.AnimationEndCallback callback;

        public CollapseAnimatorListener(View view, ViewAnimationHelper.AnimationEndCallback callback) {
            this.view = view;
            this.callback = callback;
        }

        @Override
        public void onAnimationStart(Animator animator) {

        }

        @Override
        public void onAnimationEnd(Animator animator) {
            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // Android also calls onAnimationEnd after a cancel, so a cancelled collapse still ends
            // at height 0, and the callback then hears isCancel true followed by false.
            layoutParams.height = 0;
            view.setLayoutParams(layoutParams);
            if (callback != null) {
                callback.onAnimationFinished(view, animator, false);
            }
        }

        @Override
        public void onAnimationCancel(Animator animator) {
            if (callback != null) {
                callback.onAnimationFinished(view, animator, true);
            }
        }

        @Override
        public void onAnimationRepeat(Animator animator) {

        }
    }

}
