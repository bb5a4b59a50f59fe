/*
 * Shifts the whole drawing right so that the left compound drawable, its padding and the text sit
 * centred in the content width. Without a left drawable it draws as a plain text view.
 */
package com.bytedance.common.utility.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A text view that centres its left drawable and text together as one block, instead of keeping
 * the drawable at the left edge.
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable left = getCompoundDrawables()[0];
        if (left != null) {
            // The whole text is measured as one line, so the centring holds for single-line text.
            float textWidth = getPaint().measureText(getText().toString());
            float bodyWidth = textWidth + left.getIntrinsicWidth() + getCompoundDrawablePadding();
            float free = getWidth() - getPaddingLeft() - getPaddingRight() - bodyWidth;
            canvas.save();
            // Example: width 300, paddings 10 each and body 180 give free 100 and a shift of 50. A
            // body wider than the space gives negative free, clamped to 0 so nothing shifts left;
            // save and restore keep the shift out of later drawing.
            canvas.translate(Math.max(free, 0) / 2, 0);
            super.onDraw(canvas);
            canvas.restore();
            return;
        }
        super.onDraw(canvas);
    }
}
