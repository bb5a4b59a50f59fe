/*
 * Paints a single line of text with its own TextPaint. Each setter changes the text or the paint
 * and invalidates, and the intrinsic size comes from measuring the text with the current paint.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.TextPaint;
import android.util.TypedValue;

/** A drawable that draws one line of text; its intrinsic size is the text's size. */
public class TextDrawable extends Drawable {

    private final Context mContext;
    private final TextPaint mPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private CharSequence mText = "";

    public TextDrawable(Context context) {
        mContext = context;
        mPaint.setTextAlign(Paint.Align.LEFT);
    }

    public void setText(CharSequence text) {
        // Null becomes an empty text, so measuring and drawing never see null.
        mText = text == null ? "" : text;
        invalidateSelf();
    }

    /** Size in the given TypedValue unit (0 = pixels). */
    public void setTextSize(int unit, float size) {
        // The unit is a TypedValue constant; for example, 14 with COMPLEX_UNIT_SP becomes pixels
        // scaled by the display metrics.
        mPaint.setTextSize(TypedValue.applyDimension(unit, size, mContext.getResources().getDisplayMetrics()));
        invalidateSelf();
    }

    public void setTypeface(Typeface typeface) {
        mPaint.setTypeface(typeface);
        invalidateSelf();
    }

    public void setTextColor(int color) {
        mPaint.setColor(color);
        invalidateSelf();
    }

    @Override
    public int getIntrinsicWidth() {
        return (int) Math.ceil(mPaint.measureText(mText, 0, mText.length()));
    }

    @Override
    public int getIntrinsicHeight() {
        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        // Ascent is negative, so an ascent of -30 and a descent of 8 give a height of 38 px.
        return fm.descent - fm.ascent;
    }

    @Override
    public void draw(Canvas canvas) {
        Rect bounds = getBounds();
        Paint.FontMetricsInt fm = mPaint.getFontMetricsInt();
        // Putting the baseline at top minus ascent makes the tallest glyphs start at bounds.top.
        canvas.drawText(mText, 0, mText.length(), bounds.left, bounds.top - fm.ascent, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Text leaves gaps around its glyphs, so the drawable is reported as translucent.
        return PixelFormat.TRANSLUCENT;
    }
}
