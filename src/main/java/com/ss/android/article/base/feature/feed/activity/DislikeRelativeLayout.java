/*
 * Makes touches on this layout that land outside one chosen child count as an outside touch.
 * setDislikeView picks the child and setCallback the listener. For each intercepted event,
 * isPointInView turns the touch point into that child's own coordinates and tests it against the
 * child's bounds. A touch inside is passed on to the children as usual. A touch outside is taken
 * by this layout and reported to the callback.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

public class DislikeRelativeLayout extends RelativeLayout {
    /**
     * Scratch buffers reused on every check, so hit testing allocates nothing per event.
     */
    int[] screenLocation = new int[2];
    int[] viewLocation = new int[2];
    Rect hitRect = new Rect();
    View dislikeView;
    OnOutsideTouchListener callback;

    public interface OnOutsideTouchListener {
        void onOutsideTouch();
    }

    public DislikeRelativeLayout(Context context) {
        super(context);
    }

    public DislikeRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DislikeRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private boolean isPointInView(int x, int y, View view) {
        boolean inView = false;
        if (view != null) {
            // The offset is worked out from both screen positions, so it holds even when the child
            // is nested several levels deep. Example: layout at screen (0,100), child at (20,150),
            // touch at (30,60) in layout coordinates gives (10,10), which is inside a 40x40 child.
            getLocationOnScreen(screenLocation);
            view.getLocationOnScreen(viewLocation);
            // translate the point into the view's own coordinates
            x = x - (viewLocation[0] - screenLocation[0]);
            y = y - (viewLocation[1] - screenLocation[1]);
            hitRect.set(0, 0, view.getWidth(), view.getHeight());
            inView = hitRect.contains(x, y);
        }
        return inView;
    }

    public void setDislikeView(View view) {
        // A null view is ignored, so the previous dislike view is kept.
        if (view != null) {
            dislikeView = view;
        }
    }

    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int touchX = (int) ev.getX();
        int touchY = (int) ev.getY();
        // touches outside the dislike view are consumed and reported
        if (hitRect != null && isPointInView(touchX, touchY, dislikeView)) {
            return false;
        } else {
            if (this.callback != null) {
                this.callback.onOutsideTouch();
            }
            // Returning true takes the gesture away from the children.
            return true;
        }
    }


    public void setCallback(OnOutsideTouchListener callback) {
        this.callback = callback;
    }
}
