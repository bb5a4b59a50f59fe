/*
 * Paints a drawable over the image after ImageView has drawn, stretched to the whole view. The
 * view is set as the drawable's callback and accepted in verifyDrawable, so the drawable's own
 * invalidations redraw the view; drawableStateChanged forwards the view's state so a stateful
 * foreground follows pressed and the like.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * An ImageView with a drawable painted over its image (a pressed mask, a frame ...).
 */
public class ForeGroundImageView extends ImageView {
    private Drawable foreGroundDrawable;

    public ForeGroundImageView(Context context) {
        super(context);
    }

    public ForeGroundImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setForeGroundDrawable(Drawable drawable) {
        if (foreGroundDrawable != null) {
            // The replaced drawable is detached so it can no longer invalidate this view.
            foreGroundDrawable.setCallback(null);
        }
        foreGroundDrawable = drawable;
        if (drawable != null) {
            drawable.setCallback(this);
            if (drawable.isStateful()) {
                // State is synced at once, since drawableStateChanged only runs on the view's next
                // state change.
                drawable.setState(getDrawableState());
            }
        }
        invalidate();
    }

    @Override
    protected boolean verifyDrawable(Drawable who) {
        return who == foreGroundDrawable || super.verifyDrawable(who);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (foreGroundDrawable != null && foreGroundDrawable.isStateful()) {
            foreGroundDrawable.setState(getDrawableState());
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (foreGroundDrawable != null) {
            // Bounds are set on each draw so they follow size changes.
            foreGroundDrawable.setBounds(0, 0, getWidth(), getHeight());
            foreGroundDrawable.draw(canvas);
        }
    }
}
