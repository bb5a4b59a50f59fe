/*
 * An image span that pads its drawable on the left and right and lines it up vertically with the
 * text. When the paint's full font height (bottom minus top) is smaller than the drawable's bottom
 * edge, drawing falls back to the parent span. Otherwise the drawable is centered in the
 * ascent-to-descent band. getSize reserves the drawable's right edge plus both paddings as the
 * width, and lifts the line's ascent to the drawable's height.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class AlignedDrawableSpan extends AppImageSpan {

    /**
     * Extra pixels before the drawable: draw shifts x by this amount, and getSize adds it together
     * with rightPadding to the width.
     */
    public int leftPadding;
    public int rightPadding;

    public AlignedDrawableSpan(Context pContext, int pResourceId, int pVerticalAlignment) {
        super(pContext, pResourceId, pVerticalAlignment);
    }

    public AlignedDrawableSpan(Drawable pDrawable) {
        super(pDrawable);
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
            int bottom, Paint paint) {
        x += leftPadding;
        Drawable drawable = getDrawable();
        Paint.FontMetricsInt fm = paint.getFontMetricsInt();
        // A drawable taller than the text's top-to-bottom height cannot be centered inside it, so
        // drawing is left to the parent span.
        if(fm.bottom - fm.top < drawable.getBounds().bottom) {
            super.draw(canvas, text, start, end, x, top, y, bottom, paint);
        } else {
            canvas.save();
            // Example: ascent -28, descent 7 and a drawable 25 high give (35 - 25) / 2 = 5 pixels
            // of space above the drawable.
            int centerPadding = fm.descent - fm.ascent - drawable.getBounds().height();
            centerPadding = centerPadding / 2;
            // top + (ascent - top) is where the ascent begins in the line; the centering space is
            // added below that.
            canvas.translate(x, centerPadding + top + fm.ascent - fm.top);
            drawable.draw(canvas);
            canvas.restore();
        }
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
                       Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        Rect rect = drawable.getBounds();

        if (fm != null) {
            // The ascent is set to the drawable's bottom edge above the baseline with nothing
            // below it, so the line is tall enough for the image.
            fm.ascent = -rect.bottom;
            fm.descent = 0;

            fm.top = fm.ascent;
            fm.bottom = 0;
        }

        return rect.right + leftPadding + rightPadding;
    }
}
