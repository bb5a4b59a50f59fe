/*
 * Slides a view in or out along the Y axis while fading it, over 360 ms with a decelerating curve
 * shared by both methods. The visibility changes happen in the animator listeners:
 * VisibleOnStartListener shows the view as the animation starts, and HideOnEndListener hides it
 * when it ends.
 */
package com.ss.android.common.util;

import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

public class ViewAnimUtils {
    /**
     * 减速插值器
     */
    private static final Interpolator sDecelerateInterpolator =
            new DecelerateInterpolator();

    /**
     * 渐显展示
     *
     * @param view view
     */
    public static void showWithFade(View view) {
        if (view == null) {
            return;
        }

        // A hidden view with nonzero alpha is reset to transparent and moved up by its own height,
        // so it slides down into place; a view already at alpha 0 keeps its current offset.
        if (view.getVisibility() != View.VISIBLE && view.getAlpha() != 0f) {
            view.setAlpha(0.0f);
            view.setTranslationY(-view.getHeight());
        }

        view.animate().alpha(1.0f).translationY(0f).setDuration(360)
                .setInterpolator(sDecelerateInterpolator)
                .setListener(new VisibleOnStartListener(view)).start();
    }

    /**
     * 隐藏
     *
     * @param view view
     */
    public static void hideWithFade(View view) {
        view.animate().alpha(0f).translationY(-view.getHeight()).setDuration(360)
                .setInterpolator(sDecelerateInterpolator)
                .setListener(new HideOnEndListener(view)).start();
    }
}
