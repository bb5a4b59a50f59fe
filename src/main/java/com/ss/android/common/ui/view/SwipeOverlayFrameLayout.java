package com.ss.android.common.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A frame that watches horizontal swipes over its children: a swipe from left to right asks the
 * listener to go back, one from right to left to go forward. A swipe the listener takes is not
 * passed on to the children. Disabled (setEnabled(false) or setSwipeEnabled(false)) it reports
 * none.
 */
public class SwipeOverlayFrameLayout extends FrameLayout {

    public interface OnSwipeListener {
        /** Left-to-right swipe; true when handled. */
        boolean onSwipeBack();

        /** Right-to-left swipe; true when handled. Not handled unless the listener says so. */
        default boolean onSwipeForward() {
            return false;
        }
    }

    private OnSwipeListener mListener;
    private boolean mSwipeEnabled = true;
    private float mDownX;
    private float mDownY;
    private boolean mTracking;
    private final int mMinDistance;

    public SwipeOverlayFrameLayout(Context context) {
        this(context, null);
    }

    public SwipeOverlayFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeOverlayFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        int slop = ViewConfiguration.get(context).getScaledTouchSlop();
        mMinDistance = Math.max(slop * 4, (int) (60 * context.getResources().getDisplayMetrics().density));
    }

    public void setOnSwipeListener(OnSwipeListener listener) {
        mListener = listener;
    }

    public void setSwipeEnabled(boolean enabled) {
        mSwipeEnabled = enabled;
    }

    public boolean isSwipeEnabled() {
        return mSwipeEnabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (mSwipeEnabled && isEnabled() && mListener != null) {
            switch (ev.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    mDownX = ev.getX();
                    mDownY = ev.getY();
                    mTracking = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (mTracking) {
                        float dx = ev.getX() - mDownX;
                        float dy = ev.getY() - mDownY;
                        if (Math.abs(dx) >= mMinDistance && Math.abs(dx) > 2 * Math.abs(dy)) {
                            mTracking = false;
                            boolean handled = dx > 0 ? mListener.onSwipeBack() : mListener.onSwipeForward();
                            if (handled) {
                                MotionEvent cancel = MotionEvent.obtain(ev);
                                cancel.setAction(MotionEvent.ACTION_CANCEL);
                                super.dispatchTouchEvent(cancel);
                                cancel.recycle();
                                return true;
                            }
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    mTracking = false;
                    break;
                default:
                    break;
            }
        }
        return super.dispatchTouchEvent(ev);
    }
}
