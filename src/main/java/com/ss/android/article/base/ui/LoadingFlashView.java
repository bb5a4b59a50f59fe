/*
 * Shows four dots that pulse in a staggered wave while content loads. The layout is inflated into
 * a single child view. onFinishInflate finds the dots and marks the view ready, and startFlashing
 * builds the AnimatorSet on first use, starting it only when the view is visible and ready. Hiding
 * or detaching the view stops the wave, and becoming visible again needs another startFlashing
 * call. Layout mode 2 centers the child; other modes use FrameLayout placement.
 */
package com.ss.android.article.base.ui;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.ss.android.article.base.ResourceIds;

public class LoadingFlashView extends FrameLayout {
    private ImageView dotView1;
    private ImageView dotView2;
    private ImageView dotView3;
    private ImageView dotView4;
    private AnimatorSet animatorSet = null;
    /**
     * True once the dot views are looked up; startFlashing waits for it so the animators never
     * target null views.
     */
    private boolean ready = false;
    private View contentView = null;
    /**
     * Read from XML with a default of 1, while a view built in code keeps 0. Only 2 changes the
     * layout.
     */
    private int layoutMode;

    public LoadingFlashView(Context context) {
        super(context);
        initView(context, null, 0);
        onFinishInflate();
    }

    public LoadingFlashView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context, attrs, 0);
    }

    public LoadingFlashView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView(context, attrs, defStyle);
    }

    protected void initView(Context context, AttributeSet attrs, int defStyle) {
        // Inflated without attaching, then added as the only child, so onLayout can place it
        // directly.
        this.contentView = LayoutInflater.from(context).inflate(ResourceIds.layout.loading_flash_view, this, false);
        if (attrs != null) {
            TypedArray ta = context.obtainStyledAttributes(attrs, ResourceIds.styleable.LoadingFlashView, defStyle, 0);
            this.layoutMode = ta.getInt(ResourceIds.styleable.LoadingFlashView_layoutMode, 1);
            ta.recycle();
        }
        addView(this.contentView);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // onFinishInflate runs when this view is inflated from XML; built in code, the view calls it
        // from its constructor, so the dots are looked up either way.
        this.dotView1 = (ImageView) findViewById(ResourceIds.id.dot_1);
        this.dotView2 = (ImageView) findViewById(ResourceIds.id.dot_2);
        this.dotView3 = (ImageView) findViewById(ResourceIds.id.dot_3);
        this.dotView4 = (ImageView) findViewById(ResourceIds.id.dot_4);
        this.ready = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopAnimation();
    }

    @Override
    public void setVisibility(int visibility) {
        super.setVisibility(visibility);
        // INVISIBLE and GONE both stop the wave; VISIBLE does not restart it.
        if (visibility != View.VISIBLE) {
            stopAnimation();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Layout mode 2 centers the content view.
        if (this.layoutMode == 2) {
            // Example: a 300x100 view with a 120x20 child gives left 90, top 40, right 210, bottom
            // 60. A child larger than the view gets a negative left or top and overflows evenly on
            // both sides.
            int allWidth = right - left;
            int allHeight = bottom - top;
            int contentLeft = (allWidth - this.contentView.getMeasuredWidth()) / 2;
            int contentTop = (allHeight - this.contentView.getMeasuredHeight()) / 2;
            int contentRight = contentLeft + this.contentView.getMeasuredWidth();
            int contentBottom = contentTop + this.contentView.getMeasuredHeight();
            this.contentView.layout(contentLeft, contentTop, contentRight, contentBottom);
            return;
        }
        super.onLayout(changed, left, top, right, bottom);
    }

    private void createAnimators() {
        this.animatorSet = new AnimatorSet();
        // Each dot fades from 1.0 to 0.5 over 500 ms and back, forever. The start delays, 100 ms
        // apart, make the wave.
        ObjectAnimator flashAnim1 = ObjectAnimator.ofFloat(this.dotView1, "alpha", 1.0f, 0.5f).setDuration(500L);
        ObjectAnimator flashAnim2 = ObjectAnimator.ofFloat(this.dotView2, "alpha", 1.0f, 0.5f).setDuration(500L);
        ObjectAnimator flashAnim3 = ObjectAnimator.ofFloat(this.dotView3, "alpha", 1.0f, 0.5f).setDuration(500L);
        ObjectAnimator flashAnim4 = ObjectAnimator.ofFloat(this.dotView4, "alpha", 1.0f, 0.5f).setDuration(500L);
        flashAnim1.setStartDelay(0L);
        flashAnim2.setStartDelay(100L);
        flashAnim3.setStartDelay(200L);
        flashAnim4.setStartDelay(300L);
        flashAnim1.setRepeatMode(ValueAnimator.REVERSE);
        flashAnim2.setRepeatMode(ValueAnimator.REVERSE);
        flashAnim3.setRepeatMode(ValueAnimator.REVERSE);
        flashAnim4.setRepeatMode(ValueAnimator.REVERSE);
        flashAnim1.setRepeatCount(ValueAnimator.INFINITE);
        flashAnim2.setRepeatCount(ValueAnimator.INFINITE);
        flashAnim3.setRepeatCount(ValueAnimator.INFINITE);
        flashAnim4.setRepeatCount(ValueAnimator.INFINITE);
        // Played together, the four start at once and the delays alone set the phase gap, 100 ms
        // between neighbours in a 1000 ms round trip.
        this.animatorSet.playTogether(flashAnim1, flashAnim2, flashAnim3, flashAnim4);
    }

    public void startFlashing() {
        // Repeated calls while running do nothing, and the same set is reused after stopAnimation.
        if (getVisibility() == View.VISIBLE && this.ready) {
            if (this.animatorSet == null) {
                createAnimators();
            }
            if (!this.animatorSet.isRunning() && !this.animatorSet.isStarted()) {
                this.animatorSet.start();
            }
        }
    }

    /**
     * Needs the dot fields set, which happens in onFinishInflate. One SRC_ATOP filter is shared by
     * all four dots and recolors their drawn pixels while keeping their transparency; false
     * removes it.
     */
    public void setFlashTint(boolean enabled) {
        if (enabled) {
            PorterDuffColorFilter colorFilter = new PorterDuffColorFilter(getResources().getColor(ResourceIds.color.loading_dot_tint), PorterDuff.Mode.SRC_ATOP);
            this.dotView1.setColorFilter(colorFilter);
            this.dotView2.setColorFilter(colorFilter);
            this.dotView3.setColorFilter(colorFilter);
            this.dotView4.setColorFilter(colorFilter);
            return;
        }
        this.dotView1.setColorFilter(null);
        this.dotView2.setColorFilter(null);
        this.dotView3.setColorFilter(null);
        this.dotView4.setColorFilter(null);
    }

    public void stopAnimation() {
        // Acts only when the set has started. Listeners are removed before cancel and end, so none
        // of them receives those callbacks.
        if (this.animatorSet != null && (this.animatorSet.isRunning() || this.animatorSet.isStarted())) {
            this.animatorSet.removeAllListeners();
            this.animatorSet.cancel();
            this.animatorSet.end();
        }
    }
}
