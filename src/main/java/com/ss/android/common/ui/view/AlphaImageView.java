/*
 * Dims the image view to half opacity while it is pressed, by resetting its alpha whenever its
 * drawable state changes.
 */
package com.ss.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** An image button that dims while pressed. */
public class AlphaImageView extends ImageView {

    private static final float PRESSED_ALPHA = 0.5f;

    public AlphaImageView(Context context) {
        super(context);
    }

    public AlphaImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        // The alpha follows the pressed flag on every state change, so releasing brings it back to
        // 1.
        setAlpha(isPressed() ? PRESSED_ALPHA : 1f);
    }
}
