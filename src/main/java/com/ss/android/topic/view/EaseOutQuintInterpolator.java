/*
 * Eases animation progress so motion starts fast and settles at 1.
 */
package com.ss.android.topic.view;

import android.view.animation.Interpolator;

/**
 * Quintic ease-out interpolator: (t - 1)^5 + 1.
 */
final class EaseOutQuintInterpolator implements Interpolator {

	@Override
	public float getInterpolation(float input) {
		// The pre-decrement makes all five factors t-1, so 0.5 gives 0.96875.
		return(--input*input*input*input*input + 1);
	}

}
