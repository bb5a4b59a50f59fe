/*
 * Draws a red, bold, 14sp "+1" that rises by one text height and fades out over 600 ms each time
 * playAnim is called. playAnim runs a 0-to-1 ValueAnimator whose updates write the shared progress
 * field and invalidate the view. onDraw reads progress to place and fade the text, and draws
 * nothing while progress is negative. onMeasure reserves room for the rise.
 */
package com.ss.android.action;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * The short "+1" that rises and fades over a digg or bury button when it is tapped.
 */
public class ActionAnimView extends View {
    private static final String TEXT = "+1";
    private static final long DURATION = 600;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * -1 means no animation is running; onDraw skips drawing while it is negative, so the view
     * stays blank until playAnim.
     */
    private float progress = -1f;

    public ActionAnimView(Context context) {
        this(context, null);
    }

    public ActionAnimView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ActionAnimView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setColor(Color.rgb(0xf8, 0x59, 0x59));
        paint.setFakeBoldText(true);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 14,
                getResources().getDisplayMetrics()));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int w = (int) Math.ceil(paint.measureText(TEXT)) + getPaddingLeft() + getPaddingRight();
        // Twice the text height, because the text starts at the bottom and rises by up to one text
        // height, so the second height keeps it inside the view.
        int h = (int) Math.ceil((paint.descent() - paint.ascent()) * 2) + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(resolveSize(w, widthMeasureSpec), resolveSize(h, heightMeasureSpec));
    }

    public void playAnim() {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (Float) animation.getAnimatedValue();
                // When the animator reaches 1, the view goes back to the blank state rather than
                // drawing a fully transparent "+1".
                progress = value >= 1f ? -1f : value;
                invalidate();
            }
        });
        progress = 0f;
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (progress < 0f) {
            return;
        }
        float textHeight = paint.descent() - paint.ascent();
        // Starts at the bottom padding edge and moves up by progress text heights; for example,
        // progress 0.5 lifts it by half a text height.
        float baseline = getHeight() - getPaddingBottom() - paint.descent() - progress * textHeight;
        // Alpha falls linearly with progress: 0 gives 255, 0.5 gives 127 (127.5 truncated), and
        // values near 1 give almost 0.
        paint.setAlpha((int) (255 * (1f - progress)));
        canvas.drawText(TEXT, getPaddingLeft(), baseline, paint);
    }
}
