/*
 * onInterceptTouchEvent and onTouchEvent share one gesture state: the DOWN position, whether the
 * listener accepted the DOWN, whether a drag has started, its direction, and who owns it. Both
 * call startDrag on each move until it succeeds. Interception takes over gestures whose DOWN a
 * child took, and onTouchEvent covers gestures no child took. Moves then go either to the listener
 * or to the first child's translation, and the release either goes to the listener or settles the
 * child with a 200 ms animation.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

/**
 * A layout that can be swiped away. A SwipeTouchListener is offered each gesture (its DOWN event
 * first, then the first drag past touch slop with its direction: 0 finger moving right, 1 left,
 * 2 down, 3 up); when it takes the drag it hears of the moves and the release. Without one, a
 * right swipe moves the content, and past a third of the width slides it out and calls
 * OnSwipeBackListener.onSwipeBack. Disabled, it leaves every touch to its children.
 */
public class SwipeBackLayout extends FrameLayout {
    public interface SwipeTouchListener {
        void onSwipeMove(int distance, int velocity);

        boolean shouldIntercept(MotionEvent ev, int direction);

        void onSwipeRelease(int distance, int velocity);
    }

    public interface OnSwipeBackListener {
        void onSwipeBack();
    }

    private SwipeTouchListener swipeTouchListener;
    private OnSwipeBackListener onSwipeBackListener;
    /**
     * Pixels the finger must move on either axis before a direction is decided.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    /**
     * True when the listener accepted the DOWN or there is no listener; a listener that declined
     * the DOWN is not offered the drag.
     */
    private boolean tracking;
    private boolean dragging;
    private int direction = -1;
    /**
     * Set by startDrag: true sends the moves and the release to the listener, false sends them to
     * the built-in translation.
     */
    private boolean byListener;
    private VelocityTracker velocityTracker;

    public SwipeBackLayout(Context context) {
        this(context, null);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwipeBackLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setSwipeTouchListener(SwipeTouchListener listener) {
        this.swipeTouchListener = listener;
    }

    public void setOnSwipeBackListener(OnSwipeBackListener listener) {
        this.onSwipeBackListener = listener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = ev.getX();
                downY = ev.getY();
                dragging = false;
                direction = -1;
                // Cleared on each DOWN so the velocity reflects only this gesture.
                obtainTracker().clear();
                velocityTracker.addMovement(ev);
                // At DOWN the listener is passed direction 0, the same value as a rightward drag,
                // so it must tell the two apart by the event's action.
                tracking = swipeTouchListener == null || swipeTouchListener.shouldIntercept(ev, 0);
                break;
            case MotionEvent.ACTION_MOVE:
                obtainTracker().addMovement(ev);
                if (!dragging) {
                    dragging = startDrag(ev);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tracking = false;
                dragging = false;
                break;
            default:
                break;
        }
        // Returning true once a drag starts takes the rest of the gesture from the children, which
        // are sent a cancel.
        return dragging;
    }

    private boolean startDrag(MotionEvent ev) {
        float dx = ev.getX() - downX;
        float dy = ev.getY() - downY;
        if (Math.abs(dx) < touchSlop && Math.abs(dy) < touchSlop) {
            return false;
        }
        if (Math.abs(dx) > Math.abs(dy)) {
            // The larger axis wins, and a tie counts as vertical: dx -30 with dy 10 gives 1.
            direction = dx > 0 ? 0 : 1;
        } else {
            direction = dy > 0 ? 2 : 3;
        }
        if (swipeTouchListener != null && tracking && swipeTouchListener.shouldIntercept(ev, direction)) {
            byListener = true;
            return true;
        }
        byListener = false;
        // The built-in swipe needs a rightward drag, no SwipeTouchListener and an
        // OnSwipeBackListener; a listener that declines the drag blocks it.
        return direction == 0 && swipeTouchListener == null && onSwipeBackListener != null;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (!isEnabled()) {
            return super.onTouchEvent(ev);
        }
        obtainTracker().addMovement(ev);
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Accepting the DOWN keeps the rest of a gesture that no child took coming here.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    dragging = startDrag(ev);
                }
                if (dragging) {
                    onDrag(distance(ev), velocity());
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    onRelease(distance(ev), velocity());
                }
                dragging = false;
                tracking = false;
                return true;
            default:
                return true;
        }
    }

    private int distance(MotionEvent ev) {
        // Signed along the drag's axis, so it is negative for a drag left or up.
        return (int) (direction == 0 || direction == 1 ? ev.getX() - downX : ev.getY() - downY);
    }

    private int velocity() {
        velocityTracker.computeCurrentVelocity(1000);
        return (int) (direction == 0 || direction == 1 ? velocityTracker.getXVelocity() : velocityTracker.getYVelocity());
    }

    private void onDrag(int distance, int velocity) {
        if (byListener) {
            swipeTouchListener.onSwipeMove(distance, velocity);
        } else {
            // Clamped at 0 so the content never moves left of its resting place.
            contentView().setTranslationX(Math.max(0, distance));
        }
    }

    private void onRelease(int distance, int velocity) {
        if (byListener) {
            swipeTouchListener.onSwipeRelease(distance, velocity);
            return;
        }
        final View content = contentView();
        // Slides out when dragged past a third of the width or flung fast. At 1080 px wide, a 400
        // px drag gives 1200 > 1080 and slides out, while 300 px gives 900 and needs the speed;
        // otherwise the content springs back.
        if (distance * 3 > getWidth() || velocity > ViewConfiguration.get(getContext()).getScaledMinimumFlingVelocity() * 10) {
            content.animate().setDuration(200).translationX(getWidth()).withEndAction(new Runnable() {
                @Override
                public void run() {
                    if (onSwipeBackListener != null) {
                        onSwipeBackListener.onSwipeBack();
                    }
                }
            });
        } else {
            content.animate().setDuration(200).translationX(0);
        }
    }

    private View contentView() {
        // Falls back to the layout itself when it has no children.
        return getChildCount() > 0 ? getChildAt(0) : this;
    }

    private VelocityTracker obtainTracker() {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        return velocityTracker;
    }
}
