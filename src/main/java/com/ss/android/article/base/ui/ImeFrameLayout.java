package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that watches the soft keyboard: after each resize it tells its listener whether
 * the keyboard is up (the visible frame ends well above the window's bottom) or down.
 */
public class ImeFrameLayout extends FrameLayout {

    public interface OnImeEventListener {
        void onImeShown();

        void onImeChanged();

        void onImeHidden();
    }

    OnImeEventListener imeListener;
    private final Rect visibleFrame = new Rect();

    public ImeFrameLayout(Context context) {
        super(context);
    }

    public ImeFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnImeEventListener(OnImeEventListener listener) {
        this.imeListener = listener;
    }

    int getWindowHeight() {
        return getRootView().getHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // the first layout (from no size) comes before the keyboard: only a real size change tells of it
        if (imeListener == null || oldh == 0) {
            return;
        }
        getWindowVisibleDisplayFrame(visibleFrame);
        post(new ImeKeyboardStateRunnable(this, getWindowHeight(), visibleFrame.bottom));
        if (oldh > 0 && oldh != h) {
            post(new ImeRestoreRunnable(this));
        }
    }
}
