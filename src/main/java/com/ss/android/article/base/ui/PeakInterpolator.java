/*
 * An overshooting interpolator built from two parabolas that both peak at 1.2 when the input is
 * 0.6.
 */
package com.ss.android.article.base.ui;

import android.view.animation.Interpolator;

public class PeakInterpolator implements Interpolator {

    private float ascendingCurve(float input) {
        // y = -3.333(x-0.6)^2+1.2
        return -3.333f * (input - 0.6f) * (input - 0.6f) + 1.2f;
    }

    private float descendingCurve(float input) {
        // y = -1.25(x-0.6)^2+1.2
        return -1.25f * (input - 0.6f) * (input - 0.6f) + 1.2f;
    }

    @Override
    public float getInterpolation(float input) {
        // Example: input 0 gives about 0, input 0.6 gives 1.2, and input 1 gives 1.0, so the
        // motion overshoots by a fifth before settling.
        if (input < 0.6) {
            return ascendingCurve(input);
        } else {
            return descendingCurve(input);
        }
    }
}
