/*
 * Makes the given view visible as soon as the animation it listens to starts, so a fade-in can be
 * seen from its first frame.
 */
package com.ss.android.common.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

/**
 *  View 出现
 */
final class VisibleOnStartListener extends AnimatorListenerAdapter {
    final View view;

    VisibleOnStartListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        view.setVisibility(View.VISIBLE);
    }
}
