/*
 * An async image view that, when the flag bit with value 2 is set, draws a white "GIF" label on a
 * translucent dark box in its bottom-right corner. prepareWatermark builds the paints lazily, then
 * sizes the box from the text width, a 3 dp padding and a 13 dp height, recomputing it when
 * forced. onDraw forces a recompute whenever the view size differs from the cached size, and
 * onSizeChanged does the same on a resize.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.common.NightModeAsyncImageView;

public class WatermarkImageView extends NightModeAsyncImageView {

    private Paint textPaint;
    private Paint backgroundPaint;
    private RectF watermarkRect;
    /**
     * Only the bit with value 2 is read; setWatermarkFlag does not redraw the view by itself.
     */
    private int watermarkFlag;
    private float gifTextWidth;
    private float padding;
    private int viewWidth;
    private int viewHeight;

    public WatermarkImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public WatermarkImageView(Context context) {
        super(context);
    }

    public WatermarkImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private boolean hasWatermarkFlag() {
        return (watermarkFlag & 2) != 0;
    }

    private boolean prepareWatermark(boolean force) {
        if (hasWatermarkFlag()) {
            if (textPaint == null) {
                textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                textPaint.setColor(0xffffffff);
                textPaint.setTextSize(ToastUtils.sp2Px(getContext(), 10.0F));
                gifTextWidth = textPaint.measureText("GIF");
                backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                backgroundPaint.setColor(0xb2000000);
            }
            // Example at density 2 with a 200 x 100 view: padding is 6, the box top is 100 - 26 =
            // 74, and left is 200 minus the text width minus 12.
            if (watermarkRect == null || force) {
                padding = ToastUtils.dip2Px(getContext(), 3.0F);
                viewWidth = getWidth();
                viewHeight = getHeight();
                float left = viewWidth - gifTextWidth - 2 * padding;
                float top = viewHeight - ToastUtils.dip2Px(getContext(), 13.0F);
                if (watermarkRect == null) {
                    watermarkRect = new RectF(left, top, viewWidth, viewHeight);
                } else {
                    watermarkRect.set(left, top, viewWidth, viewHeight);
                }
            }
            // The label is drawn only when the box has positive width and height.
            return watermarkRect.width() > 0 && watermarkRect.height() > 0;
        }
        return false;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Passing whether the size changed since the last prepare keeps the cached rect in step
        // with the view.
        if (prepareWatermark(getWidth() != viewWidth || getHeight() != viewHeight)) {
            canvas.drawRect(watermarkRect, backgroundPaint);
            // The baseline sits one padding above the bottom edge, and the text starts one padding
            // inside the box.
            canvas.drawText("GIF", watermarkRect.left + padding, viewHeight - padding, textPaint);

            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Rebuilds only when the size really changed and the watermark is on; otherwise onDraw
        // catches any change.
        if ((w != oldw || h != oldh) && hasWatermarkFlag()) {
            prepareWatermark(true);
        }
    }

    public void setWatermarkFlag(int watermarkFlag) {
        this.watermarkFlag = watermarkFlag;
    }

}
