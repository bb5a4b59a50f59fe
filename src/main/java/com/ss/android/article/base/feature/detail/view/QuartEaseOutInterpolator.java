/*
 * Ease-out curve 1 + (t - 1)^5: a fast start and a slow finish, with 0 mapping to 0 and 1 mapping
 * to 1.
 */
package com.ss.android.article.base.feature.detail.view;

import android.view.animation.Interpolator;

final class QuartEaseOutInterpolator implements Interpolator {
	@Override
	public float getInterpolation(float t) {
		t -= 1.0F;
		// Example: t = 0.5 becomes -0.5, (-0.5)^5 = -0.03125, and the result is 0.96875.
		return t * (t * t * t * t) + 1.0F;
	}
}
