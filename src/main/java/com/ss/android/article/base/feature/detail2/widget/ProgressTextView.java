/*
 * A TextView whose text color and background follow a Status; in DOWNLOADING or PAUSING it also
 * draws a progress bar behind its text. The bar is built in an offscreen ARGB bitmap.
 * drawProgressBitmap paints a rounded base shape, and onDraw paints the reached part over it with
 * an SRC_IN paint so the fill keeps the rounded outline, then draws the bitmap before the text.
 * setProgress stores a fraction of the width and redraws from any thread. setStatus posts a
 * ProgressStatusRunnable instead of changing status directly.
 */
package com.ss.android.article.base.feature.detail2.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.res.R;

public class ProgressTextView extends TextView
{
    /**
     * Fraction of the width to fill: 0.5 on a 200 px wide view fills to x = 100.
     */
    float progress;
    /**
     * onDraw sets only right and bottom; left and top are not changed in this class.
     */
    RectF progressRect;
    /**
     * Offscreen layer holding the base shape plus the reached fill; drawProgressBitmap replaces it
     * with a new one at view size.
     */
    Bitmap progressBitmap;
    /**
     * Bounds of the rounded base shape, resized to the view in onDraw.
     */
    RectF roundRect;
    Status status = Status.IDLE;
    /**
     * Corner radius, 6 dp in pixels by default; setRadius changes it without invalidating.
     */
    private float radius = ToastUtils.dip2Px(getContext(), 6.0F);
    private int idleBackgroundRes = R.drawable.progress_idle_bg;
    private int idleTextColorRes = R.color.progress_idle_text;
    private int finishBackgroundRes = R.drawable.progress_finish_bg;
    private Paint reachedPaint;
    private Paint basePaint;
    Canvas bitmapCanvas;

    public ProgressTextView(Context context)
    {
        super(context);
        initAttributes(context, null);
    }

    public ProgressTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        initAttributes(context, attrs);
    }

    private void initAttributes(Context context, AttributeSet attrs)
    {
        if (attrs != null)
        {
            // Only idleBackground is read from XML; without it, or from the one-argument
            // constructor, the default drawable stays.
            TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ProgressTextView);
            this.idleBackgroundRes = typedArray.getResourceId(R.styleable.ProgressTextView_idleBackground, R.drawable.progress_idle_bg);
            typedArray.recycle();
        }
        // Each instance starts with the idle label, color and background, matching the initial
        // IDLE status.
        setText(R.string.progress_idle_label);
        setTextColor(getIdleTextColor());
        setBackgroundDrawable(getResources().getDrawable(this.idleBackgroundRes));
        this.reachedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.reachedPaint.setColor(getReachedColor());
        // Forces full opacity whatever alpha the color resource carries.
        this.reachedPaint.setAlpha(255);
        // SRC_IN limits the reached color to the rounded base shape
        this.reachedPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        this.basePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        this.basePaint.setColor(getBaseColor());
    }

    /**
     * A view not yet laid out is skipped, since a zero-sized bitmap cannot be created. Each call
     * makes a fresh bitmap, retargets the single Canvas with setBitmap, and paints only the base
     * shape; onDraw adds the reached fill.
     */
    final void drawProgressBitmap()
    {
        if ((getWidth() != 0) && (getHeight() != 0))
        {
            this.progressBitmap = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
            if (this.bitmapCanvas == null)
                this.bitmapCanvas = new Canvas(this.progressBitmap);
            else
                this.bitmapCanvas.setBitmap(this.progressBitmap);
            this.bitmapCanvas.drawRoundRect(this.roundRect, this.radius, this.radius, this.basePaint);
        }
    }

    /**
     * Re-reads both paint colors from resources and reapplies the look for the current status.
     * IDLE and FAILURE share the idle look, DOWNLOADING and PAUSING rebuild the bitmap so the new
     * base color shows, and the two finish states share the finish background.
     */
    public void refreshStyle()
    {
        this.basePaint.setColor(getBaseColor());
        this.reachedPaint.setColor(getReachedColor());
        this.reachedPaint.setAlpha(255);
        switch (this.status)
        {
        case IDLE:
        case FAILURE:
            setBackgroundDrawable(getIdleBackground());
            setTextColor(getIdleTextColor());
            break;
        case DOWNLOADING:
        case PAUSING:
            drawProgressBitmap();
            setTextColor(getDownloadTextColor());
            break;
        case FINISH_INSTALL:
        case FINISH_OPEN:
            setBackgroundDrawable(getFinishBackGround());
            setTextColor(getDownloadTextColor());
            break;
        default:
            break;
        }
        invalidate();
    }

    /**
     * These protected getters let subclasses change colors and drawables; initAttributes and
     * refreshStyle read through them.
     */
    protected int getBaseColor()
    {
        return getResources().getColor(R.color.progress_base);
    }

    protected int getDownloadTextColor()
    {
        return getResources().getColor(R.color.progress_download_text);
    }

    protected Drawable getFinishBackGround()
    {
        return getResources().getDrawable(this.finishBackgroundRes);
    }

    protected Drawable getIdleBackground()
    {
        return getResources().getDrawable(this.idleBackgroundRes);
    }

    protected int getIdleTextColor()
    {
        return getResources().getColor(this.idleTextColorRes);
    }

    protected int getReachedColor()
    {
        return getResources().getColor(R.color.progress_reached);
    }

    public Status getStatus()
    {
        return this.status;
    }

    @Override
    protected void onDraw(Canvas canvas)
    {
        if ((this.status == Status.DOWNLOADING) || (this.status == Status.PAUSING))
        {
            // For progress 0.25 on a 200 by 40 px view, the reached rect ends at x = 50 and y =
            // 40.
            this.progressRect.right = (getWidth() * this.progress);
            this.progressRect.bottom = getHeight();
            // Rebuilds the base when there is no bitmap yet, or when roundRect still has zero
            // width or height, as on a draw before layout.
            if ((this.roundRect == null) || (this.roundRect.bottom == 0.0F) || (this.roundRect.right == 0.0F) || (this.progressBitmap == null))
            {
                if (this.roundRect == null)
                    this.roundRect = new RectF(0.0F, 0.0F, getWidth(), getHeight());
                else
                {
                    this.roundRect.right = getWidth();
                    this.roundRect.bottom = getHeight();
                }
                drawProgressBitmap();
            }
            if (this.bitmapCanvas != null)
                this.bitmapCanvas.drawRect(this.progressRect, this.reachedPaint);
            canvas.drawBitmap(this.progressBitmap, 0.0F, 0.0F, null);
        }
        // Runs last so the label is painted over the bar.
        super.onDraw(canvas);
    }

    public void setProgress(float progress)
    {
        this.progress = progress;
        // invalidate belongs on the UI thread; any other thread uses postInvalidate instead.
        if (Thread.currentThread() == Looper.getMainLooper().getThread())
        {
            invalidate();
            return;
        }
        postInvalidate();
    }

    public void setRadius(float radius)
    {
        this.radius = radius;
    }

    public void setStatus(Status status)
    {
        // The change waits in the view's message queue, so getStatus called right after still
        // returns the old status.
        post(new ProgressStatusRunnable(this, status));
    }

    /**
     * onDraw paints the bar only for DOWNLOADING and PAUSING; refreshStyle pairs the other four
     * into idle and finish looks.
     */
    public static enum Status
    {
        IDLE,
        DOWNLOADING,
        PAUSING,
        FAILURE,
        FINISH_INSTALL,
        FINISH_OPEN
    }
}
