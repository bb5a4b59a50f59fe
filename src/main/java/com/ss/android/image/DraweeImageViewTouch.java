/*
 * Three matrices make the picture's transform: baseMatrix fits the drawable to the view,
 * zoomMatrix holds the user's pinch, double tap and drag, and drawMatrix is base followed by zoom,
 * which apply sets on the view. fit rebuilds the base whenever the drawable, the view's size or
 * the fit mode changes, and a new drawable or fit mode first resets the zoom. The DraweeHolder is
 * told of each window attach and detach, including temporary ones.
 */
package com.ss.android.image;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SettableDraweeHierarchy;
import com.facebook.drawee.view.DraweeHolder;

/**
 * An ImageView that shows what a drawee controller loads and lets the user zoom it: pinch or
 * double tap zooms (up to MAX_SCALE), a drag pans while zoomed, a single tap goes to the listener
 * of setMyOnClickListener and a long press to the long-click listener. The controller drives the
 * caller's SettableDraweeHierarchy, which puts the loaded drawable on this view. A new drawable
 * starts fitted to the screen (whole and centred), or with setFitToWidth to the view's width from
 * its top.
 */
public class DraweeImageViewTouch extends ImageView {

    /**
     * Bound on the zoom matrix's own scale, on top of the base fit; zoomBy clamps the zoom to the
     * range 1 to MAX_SCALE.
     */
    static final float MAX_SCALE = 3f;

    private final DraweeHolder<SettableDraweeHierarchy> holder;
    private final Matrix baseMatrix = new Matrix();
    /**
     * A scale of 1 here means not zoomed; apply also adds its edge-keeping shift to this matrix,
     * so the next gesture starts from the corrected position.
     */
    private final Matrix zoomMatrix = new Matrix();
    private final Matrix drawMatrix = new Matrix();
    private final ScaleGestureDetector scaleDetector;
    private final GestureDetector gestureDetector;
    private boolean fitToWidth;
    private OnClickListener myClickListener;

    public DraweeImageViewTouch(Context context) {
        this(context, null);
    }

    public DraweeImageViewTouch(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Created without a hierarchy; nothing is shown until setHierarchy supplies one.
        holder = DraweeHolder.create(null, context);
        // MATRIX makes the view draw through setImageMatrix; with any other scale type the
        // matrices built here would be ignored.
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                // The factor is relative to the previous scale event, so zoomBy multiplies it onto
                // the current zoom.
                zoomBy(detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                return true;
            }
        });
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (myClickListener != null) {
                    myClickListener.onClick(DraweeImageViewTouch.this);
                }
                return true;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                performLongClick();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double tap toggles: from the fitted view it doubles around the tap point (2 is
                // within MAX_SCALE); when zoomed it drops back to the base fit.
                if (isOriginalScale()) {
                    zoomBy(2f, e.getX(), e.getY());
                } else {
                    zoomMatrix.reset();
                    apply();
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float dx, float dy) {
                // An unzoomed drag returns false and moves nothing, so a fitted picture can't be
                // panned.
                if (isOriginalScale()) {
                    return false;
                }
                // Scroll distances are the old position minus the new one, so they are negated to
                // make the picture follow the finger.
                zoomMatrix.postTranslate(-dx, -dy);
                apply();
                return true;
            }
        });
    }

    /** The hierarchy the controller reports to; a controller already set is attached to it. */
    public void setHierarchy(SettableDraweeHierarchy hierarchy) {
        holder.setHierarchy(hierarchy);
        // Setting the current controller again makes the holder hand it the new hierarchy.
        holder.setController(holder.getController());
    }

    public DraweeController getController() {
        return holder.getController();
    }

    public void setController(DraweeController controller) {
        holder.setController(controller);
    }

    public void setMyOnClickListener(OnClickListener listener) {
        myClickListener = listener;
    }

    public void setFitToScreen(boolean fitToScreen) {
        setFitToWidth(!fitToScreen);
    }

    public void setFitToWidth(boolean fitToWidth) {
        this.fitToWidth = fitToWidth;
        zoomMatrix.reset();
        fit();
    }

    /** Not zoomed by the user. */
    public boolean isOriginalScale() {
        // Only the x scale is read; zoomBy scales x and y alike, so it stands for both, and the
        // tolerance absorbs float error after zooming back down to 1.
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        return values[Matrix.MSCALE_X] <= 1.0001f;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Can run from ImageView's constructor before this class's fields are initialised, so
        // zoomMatrix may still be null here.
        if (zoomMatrix != null) {
            zoomMatrix.reset();
            fit();
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        fit();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Both detectors see every event, and returning true keeps the rest of each gesture coming
        // to this view.
        scaleDetector.onTouchEvent(event);
        gestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        holder.onAttach();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        holder.onDetach();
    }

    @Override
    public void onStartTemporaryDetach() {
        super.onStartTemporaryDetach();
        holder.onDetach();
    }

    @Override
    public void onFinishTemporaryDetach() {
        super.onFinishTemporaryDetach();
        holder.onAttach();
    }

    private void zoomBy(float factor, float x, float y) {
        float[] values = new float[9];
        zoomMatrix.getValues(values);
        float scale = values[Matrix.MSCALE_X];
        // Example: current scale 2.5, factor 2 gives 5, clamped to 3; postScale by 3/2.5 = 1.2
        // around the focus lands exactly on 3.
        float target = Math.max(1f, Math.min(MAX_SCALE, scale * factor));
        zoomMatrix.postScale(target / scale, target / scale, x, y);
        apply();
    }

    /** The base matrix that fits the drawable to the view. */
    private void fit() {
        Drawable drawable = getDrawable();
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Until the view is laid out and the drawable has a positive intrinsic size, the old base
        // matrix is kept.
        if (drawable == null || width <= 0 || height <= 0
                || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return;
        }
        float dw = drawable.getIntrinsicWidth();
        float dh = drawable.getIntrinsicHeight();
        // Example: a 1000x500 drawable in a 500x800 area gives min(0.5, 1.6) = 0.5 when fitting
        // the screen, so 500x250 centred at dy 275; fitting the width also gives 0.5.
        float scale = fitToWidth ? width / dw : Math.min(width / dw, height / dh);
        baseMatrix.setScale(scale, scale);
        // In fit-to-width mode a picture taller than the view starts at its top; otherwise it is
        // centred vertically.
        float dy = fitToWidth && dh * scale > height ? 0 : (height - dh * scale) / 2;
        baseMatrix.postTranslate((width - dw * scale) / 2, dy);
        apply();
    }

    /** Shows base and zoom, keeping the zoomed image over the view's edges (or centred). */
    private void apply() {
        drawMatrix.set(baseMatrix);
        drawMatrix.postConcat(zoomMatrix);
        Drawable drawable = getDrawable();
        if (drawable != null) {
            RectF rect = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            drawMatrix.mapRect(rect);
            float width = getWidth();
            float height = getHeight();
            // A picture no wider than the view is centred; a wider one with a gap at its left or
            // right is shifted so that edge meets the view's side. Example: view width 500,
            // picture 100..1100 gives dx -100.
            float dx = rect.width() <= width ? (width - rect.width()) / 2 - rect.left
                    : rect.left > 0 ? -rect.left : rect.right < width ? width - rect.right : 0;
            float dy = rect.height() <= height ? (height - rect.height()) / 2 - rect.top
                    : rect.top > 0 ? -rect.top : rect.bottom < height ? height - rect.bottom : 0;
            // Unzoomed, the base fit's own placement stands, so a top-aligned fit-to-width picture
            // is not re-centred.
            if (isOriginalScale()) {
                dx = 0;
                dy = 0;
            }
            // The shift goes into zoomMatrix as well as drawMatrix, so it persists into later
            // gestures.
            zoomMatrix.postTranslate(dx, dy);
            drawMatrix.postTranslate(dx, dy);
        }
        setImageMatrix(drawMatrix);
    }
}
