/*
 * Turns a loaded bitmap into a square icon. transform scales the bitmap to size x size, where size
 * comes from the superclass constructor. It then paints the scaled picture through a BitmapShader
 * as a rounded rectangle into a new ARGB_8888 bitmap, and strokes an optional border inside the
 * edge.
 */
package com.ss.android.article.base.feature.subscribe.model;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.ss.android.image.ImageLoader;

/**
 * Makes a subscription icon: the picture scaled to size x size with rounded corners of
 * cornerRadius (at most a circle) and a thin grey border of borderWidth.
 */
public class EntryImageProcessor extends ImageLoader.BitmapTransform {
    private final int borderWidth;
    private final int cornerRadius;

    public EntryImageProcessor(int size, int borderWidth, int cornerRadius) {
        super(size, true);
        this.borderWidth = borderWidth;
        this.cornerRadius = cornerRadius;
    }

    @Override
    public Bitmap transform(Bitmap bitmap) {
        // A null bitmap or a non-positive size passes the input back unchanged.
        if (bitmap == null || size <= 0) {
            return bitmap;
        }
        Bitmap scaled = Bitmap.createScaledBitmap(bitmap, size, size, true);
        Bitmap out = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(out);
        // The radius is capped at half the side: with size 48 and cornerRadius 40, it becomes 24,
        // which makes a circle.
        float radius = Math.min(cornerRadius, size / 2f);
        RectF rect = new RectF(0, 0, size, size);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(scaled, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, paint);
        if (borderWidth > 0) {
            Paint border = new Paint(Paint.ANTI_ALIAS_FLAG);
            border.setStyle(Paint.Style.STROKE);
            border.setStrokeWidth(borderWidth);
            border.setColor(Color.LTGRAY);
            float half = borderWidth / 2f;
            // A stroke is centred on its path, so the rect is inset by half the width to keep the
            // whole border inside the bitmap. For borderWidth 2, the inset is 1 and the stroke
            // covers 0 to 2.
            rect.inset(half, half);
            canvas.drawRoundRect(rect, radius, radius, border);
        }
        // createScaledBitmap can return the source itself when it already has the size. Only a
        // separate scaled copy is recycled, so the caller's bitmap is left intact.
        if (scaled != bitmap) {
            scaled.recycle();
        }
        return out;
    }
}
