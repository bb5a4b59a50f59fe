/*
 * An image span that centers its drawable vertically in the line and adds settable left and right
 * padding. getSize widens the span by both paddings and rewrites the line's font metrics. The
 * drawable's height is split around the baseline and shifted up by a quarter of the paint's full
 * text height. draw then places the drawable halfway between the line's top and bottom. A null
 * drawable draws nothing and takes no width.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

public class MarginDrawableSpan extends AppImageSpan {

    private int leftPadding = 0;
    private int rightPadding = 0;

    public MarginDrawableSpan(Context pContext, int pResourceId) {
        super(pContext, pResourceId);
    }

    public void setLeftPadding(int padding) {
        leftPadding = padding;
    }

    public void setRightPadding(int padding) {
        rightPadding = padding;
    }

    @Override
    public void draw(Canvas canvas, CharSequence text, int start, int end,
            float x, int top, int y, int bottom, Paint paint) {
        Drawable b = getDrawable();
        if (b == null) {
            return;
        }

        canvas.save();

        int transY = top;
        // Example: line top 0, bottom 40 and a drawable bottom of 20 give transY 10, leaving 10
        // pixels above and 10 below.
        transY += (bottom - top - b.getBounds().bottom) / 2;

        // leftPadding moves only the drawing; rightPadding only widens the space that getSize
        // reserves.
        canvas.translate(x + leftPadding, transY);

        b.draw(canvas);
        canvas.restore();
    }

    @Override
    public int getSize(Paint paint, CharSequence text, int start, int end,
            Paint.FontMetricsInt fm) {
        Drawable drawable = getDrawable();
        if (null != drawable) {
            Rect rect = drawable.getBounds();

            if (fm != null) {
                Paint.FontMetricsInt stuffFm = paint.getFontMetricsInt();

                int totalH = stuffFm.bottom - stuffFm.top;
                int drawableHeight = rect.bottom - rect.top;
                // Example: a drawable 40 high and text 32 high give ascent -(20 + 8) = -28 and
                // descent 20 - 8 = 12. The span is still 40 tall, but it sits 8 pixels higher than
                // an even split.
                int pick = drawableHeight / 2 - totalH / 4;

                fm.ascent = 0 - (drawableHeight / 2 + totalH / 4);
                fm.descent = pick;
                fm.top = fm.ascent;
                fm.bottom = fm.descent;
            }
            return rect.width() + leftPadding + rightPadding;
        } else {
            return 0;
        }
    }

}
