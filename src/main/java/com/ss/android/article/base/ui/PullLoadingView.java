/*
 * Draws a ring arc over the ImageView's own content, with its sweep set by pullProgress. Pulling
 * sets the progress directly. startAnimation with null fixes the arc at 0.8 and spins the view,
 * and clearAnimation empties the ring again.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

/**
 * The pull-to-refresh indicator: a ring that closes as the list is pulled, and spins while the
 * list refreshes.
 */
public class PullLoadingView extends ImageView {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float pullProgress;

    public PullLoadingView(Context context) {
        this(context, null);
    }

    public PullLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3 * getResources().getDisplayMetrics().density);
        setTheme(false);
    }

    public void setPullProgress(float progress) {
        // Clamped to the range 0 to 1: 1.3 draws a full ring and -0.2 draws none.
        pullProgress = Math.max(0f, Math.min(1f, progress));
        invalidate();
    }

    /**
     * Spins with the given animation, or with a steady rotation when it is null.
     */
    @Override
    public void startAnimation(Animation animation) {
        if (animation == null) {
            // A fixed 288° arc leaves a gap, and the gap is what makes the rotation visible.
            pullProgress = 0.8f;
            RotateAnimation rotate = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5f,
                    Animation.RELATIVE_TO_SELF, 0.5f);
            // One turn every 800 ms about the view's centre, repeated forever at a steady linear
            // speed.
            rotate.setDuration(800);
            rotate.setRepeatCount(Animation.INFINITE);
            rotate.setInterpolator(new LinearInterpolator());
            animation = rotate;
        }
        super.startAnimation(animation);
    }

    @Override
    public void clearAnimation() {
        super.clearAnimation();
        pullProgress = 0;
        invalidate();
    }

    public void setTheme(boolean nightMode) {
        paint.setColor(nightMode ? 0xFF707070 : 0xFFF85959);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = paint.getStrokeWidth();
        // Inset by the stroke width so that the stroke, which is drawn centred on the arc, is not
        // clipped at the view's edges.
        bounds.set(inset, inset, getWidth() - inset, getHeight() - inset);
        // Starts at the top (-90°) and sweeps clockwise, so a progress of 0.5 draws the right
        // half.
        canvas.drawArc(bounds, -90, 360 * pullProgress, false, paint);
    }
}
