/*
 * Shows a content view in its own bottom-anchored application window that springs up from below
 * the screen, hides itself after a delay and can be dragged down or swiped sideways to dismiss.
 * show() adds the window, posts ShowDialogTask to animate layoutParams.y from hiddenY up to
 * shownY, starts the AutoDismissTask timer on a main-looper Handler and routes ScrollLayout
 * gestures to FloatScrollListener. The helper listeners write layoutParams.y or the content's
 * translation each frame and end in dismiss(), which removes the window, cancels the timer,
 * notifies the callback and unregisters from MessageBus. The dragging, pendingDismiss and showing
 * flags are package state shared with those helpers.
 */
package com.ss.android.newmedia.message.dialog;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.PathInterpolator;

import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.newmedia.AppConstants;

public class FloatDialog {
    public static class ElasticOutInterpolator implements Interpolator {
        private final float amplitude;

            public ElasticOutInterpolator()
            {
                amplitude = 1.0F;
            }

            @Override
            public float getInterpolation(float input)
            {
                // Maps t to 2^(-10t)·sin(2π(t−0.25)) + 1, a decaying wave that overshoots 1 before
                // settling: t=0 gives 0, t=0.5 gives 1.03125, t=1 gives about 0.999.
                return (float)(Math.pow(2D, -10F * input) * Math.sin((input - 0.25F) * 6.2831853071795862D / 1.0D) + 1.0D);
            }
    }

    public static class DialogConfig {
        /**
         * Delay in milliseconds before AutoDismissTask runs; show() schedules it only when this is
         * above zero.
         */
        public int autoDismissDelay = 6000;
        public int shownOffset;
        /**
         * Horizontal drag distance in pixels that, when exceeded at gesture end, slides the
         * content off sideways instead of snapping it back.
         */
        public int hiddenOffset;
        public int dragThreshold;
        public int flingThreshold;
        public float minScale;
        public DialogConfig(Context c) {
            // default configuration
            shownOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 47, c.getResources().getDisplayMetrics());
            hiddenOffset = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 60, c.getResources().getDisplayMetrics());
            dragThreshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, c.getResources().getDisplayMetrics());
            flingThreshold= (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, c.getResources().getDisplayMetrics());
            minScale = 0.96f;
        }
    }

    public static interface DialogCallback {
        public void onShown();
        public void onDismissed(boolean triggeredByManual, boolean reShow);
    }

    private DialogCallback callback;

    /**
     * With Gravity.BOTTOM, y is the distance of the window's bottom edge above the screen bottom,
     * so hiddenY, minus the measured height, puts the whole window just below the screen.
     */
    int hiddenY;
    int shownY;
    int translationX;

    WindowManager windowManager;
    WindowManager.LayoutParams layoutParams;
    ScrollLayout container;
    View contentView;
    private Activity activity;
    Handler handler = new Handler(Looper.getMainLooper());
    boolean canDragX = true;
    boolean canDragY = true;
    /**
     * Set while a finger is dragging; AutoDismissTask then sets pendingDismiss instead of hiding
     * under the finger.
     */
    boolean dragging = false;
    boolean pendingDismiss = false;
    boolean showing = false;
    Runnable autoDismissTask = new AutoDismissTask(this);
    ValueAnimator hideAnimator;
    ValueAnimator showAnimator;

    /**
     * Shared by all instances: set by any successful show() and cleared by any dismiss(), so
     * isShowing() reflects the latest transition of any dialog.
     */
    private static boolean anyShowing = false;

    DialogConfig config;

    public FloatDialog(Activity activity, View contentView) {
        this(activity, contentView, new DialogConfig(activity));
    }

    public FloatDialog(Activity activity, View contentView, DialogConfig config) {
        this.activity = activity;
        this.contentView = contentView;
        this.config = config;
        if (this.config == null) {
            this.config = new DialogConfig(activity);
        }
        container = (ScrollLayout) LayoutInflater.from(activity).inflate(AppConstants.layout.float_dialog_container, null);
        container.addView(contentView);
        windowManager = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // FLAG_NOT_FOCUSABLE leaves key input with the activity, and FLAG_LAYOUT_NO_LIMITS lets
        // the window sit at a negative y, partly or wholly off screen.
        layoutParams = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.TYPE_APPLICATION, WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, PixelFormat.TRANSLUCENT);
        layoutParams.gravity = Gravity.BOTTOM;
        // A measure spec of 0 is UNSPECIFIED, giving the wrap-content height before the window
        // exists; hiddenY depends on it.
        container.measure(0, 0);
        hiddenY = -container.getMeasuredHeight();
        layoutParams.y = hiddenY;
        shownY = this.config.shownOffset;
    }

    void applyScale(int offset) {
        // Shrinks linearly with distance: at flingThreshold 20px and minScale 0.96, an offset of
        // 10px gives 1 − 0.04/20·10 = 0.98, and 20px or more clamps to 0.96. The division is in
        // float, so flingThreshold must be positive for a finite scale.
        float scale = 1.0f - ((1.0f - config.minScale) / config.flingThreshold * StrictMath.abs(offset));
        if (scale < config.minScale) {
            scale = config.minScale;
        }
        if (scale > 1) {
            scale = 1;
        }
        contentView.setScaleX(scale);
        contentView.setScaleY(scale);
    }

    final void animateOut(final boolean triggeredByManual, final boolean willReSchedule) {
        hideAnimator = ValueAnimator.ofInt(layoutParams.y, -container.getMeasuredHeight());
        hideAnimator.addUpdateListener(new SlideOutUpdateListener(this));
        hideAnimator.addListener(new SlideOutListener(this, triggeredByManual, willReSchedule));
        hideAnimator.setInterpolator(new ElasticOutInterpolator());
        hideAnimator.setDuration(200);
        Interpolator inter;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            inter = new PathInterpolator(.4f, .8f, .74f, 1);
        } else {
            inter = new DecelerateInterpolator();
        }
        hideAnimator.setInterpolator(inter);
        hideAnimator.start();
    }

    final void animateSlide(boolean right) {
        ObjectAnimator animator;
        if (right) {
            animator = ObjectAnimator.ofFloat(contentView, "translationX", translationX, contentView.getMeasuredWidth());
        } else {
            animator = ObjectAnimator.ofFloat(contentView, "translationX", translationX, -contentView.getMeasuredWidth());
        }
        animator.addListener(new DismissAnimatorListener(this));
        Interpolator inter;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
            inter = new PathInterpolator(.4f, .8f, .74f, 1);
        } else {
            inter = new DecelerateInterpolator();
        }
        animator.setInterpolator(inter);
        animator.setDuration(200);
        animator.start();
    }

    final void dismiss(boolean triggeredByManual, boolean willReShow) {
        try {
            showing = false;
            anyShowing = false;
            handler.removeCallbacks(autoDismissTask);
            // If removal throws, for example because the window was never added or is already
            // gone, the exception is swallowed and the callback and MessageBus unregister are
            // skipped.
            windowManager.removeViewImmediate(container);
            if (callback != null) {
                callback.onDismissed(triggeredByManual, willReShow);
            }
            MessageBus.unregister(this);
        }
        catch (Exception e) {
        }
    }

    public static boolean isShowing() {
        return anyShowing;
    }

    private void postShow() {
        container.post(new ShowDialogTask(this));
    }

    final void animateBackToShown() {
        // Returns y to shownY with the elastic curve, so it briefly overshoots; applyScale takes
        // the absolute distance, so the overshoot also shrinks the content slightly.
        ValueAnimator animator = ValueAnimator.ofInt(layoutParams.y, shownY);
        animator.addUpdateListener(new RestoreUpdateListener(this));
        animator.setInterpolator(new ElasticOutInterpolator());
        animator.setDuration(200);
        animator.start();
    }

    final void resetTranslation() {
        ObjectAnimator animator = ObjectAnimator.ofFloat(contentView, "translationX", translationX, 0);
        animator.addUpdateListener(new TranslateUpdateListener(this));
        animator.setDuration(200);
        animator.start();
    }

    final void updateLayout() {
        try {
            windowManager.updateViewLayout(container, layoutParams);
        }
        catch (Exception exception)
        {
            exception.printStackTrace();
        }
    }

    private void dismissNow() {
        dismiss(false, false);
    }

    public void setCallback(DialogCallback callback) {
        this.callback = callback;
    }

    public void hide(boolean animation) {
        if (animation) {
            animateOut(false, false);
        } else {
            dismissNow();
        }
    }

    public boolean show() {
        try {
            // If addView throws, nothing else has run yet, so the flags stay false and show()
            // returns false.
            windowManager.addView(container, layoutParams);
            postShow();
            anyShowing = true;
            showing = true;
            MessageBus.register(this);
            container.setOnScrollListener(new FloatScrollListener(this));
            if (config.autoDismissDelay > 0) {
                handler.removeCallbacks(autoDismissTask);
                handler.postDelayed(autoDismissTask, config.autoDismissDelay);
            }
            if (callback != null) {
                callback.onShown();
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    /**
     * Delivered by MessageBus only while registered, between show() and dismiss(); it closes the
     * dialog as a manual dismissal.
     */
    @Subscriber
    public void onActivityPause(CommentDialog event) {
        dismiss(true, false);
    }
}
