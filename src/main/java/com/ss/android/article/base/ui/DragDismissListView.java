/*
 * Watches a drag that begins while the list rests at its top, and when the finger goes more than
 * 80dp below where it came down, calls the listener once and consumes that move. Up or cancel
 * forgets the start point. The scroll listener set in the constructor is given this list, and
 * dismissEnabled is package-visible to it.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * A list that can be dragged down to dismiss its dialog: once it rests at its top, pulling it
 * down far enough calls the listener.
 */
public class DragDismissListView extends ListView {

    public interface OnDragListener {
        void onDragDismiss();
    }

    boolean dismissEnabled;
    private OnDragListener onDragListener;
    /**
     * -1 marks that no drag start is held, so moves are ignored until the next down.
     */
    private float downY = -1;
    private final float dismissDistance;

    public DragDismissListView(Context context) {
        this(context, null);
    }

    public DragDismissListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 80dp in pixels: at density 2.0 the finger must move more than 160px.
        dismissDistance = 80 * getResources().getDisplayMetrics().density;
        setOnScrollListener(new DragDismissScrollListener(this));
    }

    public void setOnDrag(OnDragListener listener) {
        this.onDragListener = listener;
    }

    /**
     * True while the list shows its first row from the top.
     */
    boolean canDismiss() {
        // An empty list counts as at its top; otherwise the first row's top must not be above the
        // top padding.
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= getPaddingTop());
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dismissEnabled = canDismiss();
                downY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (dismissEnabled && downY >= 0 && ev.getY() - downY > dismissDistance) {
                    // Both flags are reset so one gesture calls the listener at most once, and
                    // returning true keeps this move from the superclass.
                    downY = -1;
                    dismissEnabled = false;
                    if (onDragListener != null) {
                        onDragListener.onDragDismiss();
                    }
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                downY = -1;
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }
}
