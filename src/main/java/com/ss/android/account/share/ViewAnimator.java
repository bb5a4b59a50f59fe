/*
 * Builds alpha, translationX and translationY ObjectAnimators and caches one per property on each
 * view through keyed view tags. Repeated calls reuse and reconfigure the same animator, so a new
 * request replaces a running one instead of racing it. The returned animators are configured but
 * never started here; the caller starts them. Defaults are 260 ms with a shared
 * DecelerateInterpolator. shake builds a fresh, uncached animator each time.
 */
package com.ss.android.account.share;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.util.TypedValue;
import android.view.View;
import android.view.animation.CycleInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.ss.android.account.R;

public class ViewAnimator {
  private static final Interpolator interpolator = new DecelerateInterpolator();

  public static Animator fadeIn(View view) {
    return fadeInWithListener(view, null);
  }

  public static Animator animateAlpha(View view, float original, float target,
                                      long duration, Animator.AnimatorListener listener) {
    // The keyed tag holds the cached alpha animator for this view. It is created on first use and
    // reused afterwards.
    ObjectAnimator objectAnimator = (ObjectAnimator) view.getTag(R.id.alpha_animator_tag);
    if (objectAnimator == null) {
      objectAnimator = ObjectAnimator.ofFloat(view, "alpha", original, target);
      view.setTag(R.id.alpha_animator_tag, objectAnimator);
    } else {
      // A reused animator may carry a start delay from an earlier caller, so it is reset to zero.
      objectAnimator.setStartDelay(0L);
    }
    // Alpha always clears old listeners before adding the new one. Otherwise listeners would pile
    // up across calls on the cached animator.
    objectAnimator.removeAllListeners();
    if (objectAnimator.isRunning()) {
      objectAnimator.cancel();
    }
    if (listener != null) {
      objectAnimator.addListener(listener);
    }
    // Values are set again on every call because a reused animator still holds the previous from
    // and to values.
    objectAnimator.setFloatValues(original, target);
    objectAnimator.setInterpolator(interpolator);
    objectAnimator.setDuration(duration);
    return objectAnimator;
  }

  public static Animator translateX(View view, int original, int target) {
    return animateTranslationX(view, original, target, 260);
  }

  public static Animator animateTranslationX(View view, int original, int target,
                                             long duration) {
    ObjectAnimator objectAnimator = (ObjectAnimator) view.getTag(R.id.translation_x_animator_tag);
    if (objectAnimator == null) {
      objectAnimator = ObjectAnimator.ofFloat(view, "translationX", original, target);
      view.setTag(R.id.translation_x_animator_tag, objectAnimator);
    } else {
      objectAnimator.setStartDelay(0L);
    }
    // Unlike the alpha path, listeners here are cleared only when the animator is running.
    // Listeners on an idle cached animator stay attached.
    if (objectAnimator.isRunning()) {
      objectAnimator.cancel();
      objectAnimator.removeAllListeners();
    }
    objectAnimator.setFloatValues(original, target);
    objectAnimator.setInterpolator(interpolator);
    objectAnimator.setDuration(duration);
    return objectAnimator;
  }

  public static Animator fadeInWithDuration(View view, long duration) {
    return animateAlpha(view, 0f, 1f, duration, null);
  }

  public static Animator fadeInWithListener(View view, Animator.AnimatorListener listener) {
    return animateAlpha(view, 0f, 1f, 260, listener);
  }

  public static Animator fadeOut(View view) {
    return fadeOutWithListener(view, null);
  }

  public static Animator translateY(View view, int original, int target) {
    return animateTranslationY(view, original, target, 260);
  }

  public static Animator animateTranslationY(View view, int original, int target,
                                             long duration) {
    ObjectAnimator objectAnimator = (ObjectAnimator) view.getTag(R.id.translation_y_animator_tag);
    if (objectAnimator == null) {
      objectAnimator = ObjectAnimator.ofFloat(view, "translationY", original, target);
      view.setTag(R.id.translation_y_animator_tag, objectAnimator);
    } else {
      objectAnimator.setStartDelay(0L);
    }
    if (objectAnimator.isRunning()) {
      objectAnimator.cancel();
      objectAnimator.removeAllListeners();
    }
    objectAnimator.setFloatValues(original, target);
    objectAnimator.setInterpolator(interpolator);
    objectAnimator.setDuration(duration);
    return objectAnimator;
  }

  public static Animator fadeOutWithListener(View view, Animator.AnimatorListener listener) {
    return animateAlpha(view, 1f, 0f, 260, listener);
  }

  public static Animator shake(View view) {
    // The target is -5 dp truncated to whole pixels; for example, density 1.5 gives -7.5, cast to
    // -7 px.
    ObjectAnimator shakeAnim = ObjectAnimator.ofFloat(view, "translationX", 0f,
                                                      -(int) TypedValue.applyDimension(
                                                              TypedValue.COMPLEX_UNIT_DIP, 5,
                                                              view.getResources()
                                                                      .getDisplayMetrics()));
    // CycleInterpolator(5) runs five sine cycles, so the fraction swings between -1 and 1. The
    // view moves ±5 dp about 120 ms per cycle over 600 ms and ends back at 0.
    shakeAnim.setInterpolator(new CycleInterpolator(5));
    shakeAnim.setDuration(600);
    return shakeAnim;
  }

  public static boolean isAnimating(View view) {
    // Reads the view's unkeyed tag, a separate slot from the keyed tags the builders above use.
    return view.getTag() != null && ((Animator) view.getTag()).isRunning();
  }

  public static void cancelAnimation(View view) {
    if (isAnimating(view)) {
      ((Animator) view.getTag()).removeAllListeners();
      ((Animator) view.getTag()).cancel();
    }
  }


}
