/*
 * Frame layout that watches touches for a one-axis drag and reports it to a single ScrollListener
 * instead of its children. onInterceptTouchEvent records the down position and, once a move passes
 * the touch slop along its dominant axis, starts scrolling and takes the gesture; onTouchEvent
 * then reports each move as an incremental and an accumulated distance. On up or cancel a
 * VelocityTracker decides between onFling, when distance and speed both pass their minimums in the
 * same direction, and onScrollOver with the accumulated distance, after which the state is reset.
 * Raw screen coordinates are used throughout, so moving the window during a drag does not skew the
 * deltas.
 */
package com.ss.android.newmedia.message.dialog;

import android.content.Context;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class ScrollLayout extends FrameLayout {
    private boolean canTouch;
    /**
     * Sums of per-move deltas since scrolling began, positive for upward or leftward movement;
     * reported to the listener and zeroed at gesture end.
     */
    private float accumulatedY;
    private float accumulatedX;
    /**
     * Pointer being followed, or -1 when none; findPointerIndex clears it when the pointer is
     * missing from an event.
     */
    protected int activePointerId;
    boolean moved;
    /**
     * 25dp in pixels; a release must lie farther than this from the down point to count as a
     * fling.
     */
    private int minFlingDistance;
    private int maxFlingVelocity;
    private int minFlingVelocity;
    protected VelocityTracker velocityTracker;
    private ScrollListener scrollListener;
    private float lastRawX;
    private float lastRawY;
    private float downRawX;
    private float downRawY;
    /**
     * True once a move has passed the slop; from then on the layout intercepts and reports
     * scrolls.
     */
    private boolean scrolling;
    private boolean interrupted;
    private boolean tracking;
    /**
     * Also makes onInterceptTouchEvent take the gesture; cleared when scrolling begins and on
     * reset.
     */
    private boolean scrollPending;
    private int touchSlop;

    /**
     * Callers test activePointerId afterwards rather than the returned index, since a missing
     * pointer sets it to -1.
     */
    private int findPointerIndex(MotionEvent ev, int pointerId) {
        int index = MotionEventCompat.findPointerIndex(ev, pointerId);
        if (index == -1) {
            this.activePointerId = -1;
        }
        return index;
    }

    public ScrollLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        activePointerId = -1;
        interrupted = false;
        scrolling = false;
        moved = false;
        scrollPending = false;
        accumulatedY = 0;
        accumulatedX = 0;
        tracking = false;
        canTouch = true;
        init();
    }

    public ScrollLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        activePointerId = -1;
        interrupted = false;
        scrolling = false;
        moved = false;
        scrollPending = false;
        accumulatedY = 0;
        accumulatedX = 0;
        tracking = false;
        canTouch = true;
        init();
    }

    public ScrollLayout(Context context) {
        super(context);
        activePointerId = -1;
        interrupted = false;
        scrolling = false;
        moved = false;
        scrollPending = false;
        accumulatedY = 0;
        accumulatedX = 0;
        tracking = false;
        canTouch = true;
        init();
    }

    private void init() {
        ViewConfiguration conf = ViewConfiguration.get(getContext());
        touchSlop = conf.getScaledTouchSlop();
        minFlingVelocity = conf.getScaledMinimumFlingVelocity();
        maxFlingVelocity = conf.getScaledMaximumFlingVelocity();
        // Example: at density 2.0 the fling distance is 50px, while slop and fling velocities come
        // from the platform's scaled values.
        minFlingDistance = (int) (25 * getContext().getResources().getDisplayMetrics().density);
    }

    private void handleMove(MotionEvent ev) {
        int pointerId = activePointerId;
        int pointerIndex = findPointerIndex(ev, pointerId);
        if (pointerId != -1 && pointerIndex != -1) {
            float rawX = ev.getRawX();
            // The axis is picked by the larger absolute displacement from the down point once it
            // exceeds touchSlop: with slop 16, dx 20 and dy 5 start a horizontal scroll, while
            // equal dx and dy start nothing.
            float distanceX = Math.abs(rawX - downRawX);
            float rawY = ev.getRawY();
            float distanceY = Math.abs(rawY - downRawY);
            if (distanceX > touchSlop && distanceX > distanceY) {
                beginScroll();
                // Rebasing here means the slop distance already covered is not reported as scroll.
                lastRawX = rawX;
                lastRawY = rawY;
                scrollOrientation = 0;
            } else if (distanceY > touchSlop && distanceY > distanceX) {
                beginScroll();
                lastRawX = rawX;
                lastRawY = rawY;
                this.scrollOrientation = 1;
            }
        }
    }

    private void beginScroll() {
        scrolling = true;
        scrollPending = false;
        moved = false;
    }

    private void reset() {
        this.scrollPending = false;
        this.scrolling = false;
        this.interrupted = false;
        this.activePointerId = -1;
        if (velocityTracker != null) {
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        boolean needIntercept = false;
        int action = ev.getAction();
        // These are raw actions. Either UP or CANCEL ends the gesture.
        if (action == MotionEvent.ACTION_CANCEL || action == MotionEvent.ACTION_UP) {
            reset();
        } else if (action != MotionEvent.ACTION_DOWN && interrupted) {
            reset();
        } else {
            switch (action & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_DOWN:{
                    // Only the down action records where slop and fling distance are measured
                    // from.
                    activePointerId = ev.getPointerId(ev.getActionIndex());
                    if (activePointerId != -1) {
                        downRawX = lastRawX = ev.getRawX();
                        downRawY = lastRawY = ev.getRawY();
                        scrolling = false;
                        interrupted = false;
                    }
                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    if (activePointerId != -1) {
                        handleMove(ev);
                    }
                    break;
                }
            }
            // Movement before scrolling starts is fed to the tracker here, because once the
            // gesture is intercepted onTouchEvent does the feeding.
            if (!scrolling) {
                if (velocityTracker == null) {
                    velocityTracker = VelocityTracker.obtain();
                }
                velocityTracker.addMovement(ev);
            }
            // Returning true takes the rest of the gesture from the children, which then receive a
            // cancel.
            if (scrolling || scrollPending)
                needIntercept = true;
        }
        return needIntercept;
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        boolean didMoved = false;
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(e);

        int action = e.getAction();
        switch (action & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:{
                activePointerId = e.getPointerId(e.getActionIndex());
                downRawY = lastRawY = e.getRawY();
                downRawX = lastRawX = e.getRawX();
                tracking = true;
                break;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:{
                if (scrolling) {
                    VelocityTracker vt = velocityTracker;
                    // Velocity in pixels per second, capped at the platform maximum.
                    vt.computeCurrentVelocity(1000, maxFlingVelocity);
                    if (scrollOrientation == 1) {
                        int velocity_y = (int) vt.getYVelocity(activePointerId);
                        int pointerIndex = findPointerIndex(e, activePointerId);
                        if (activePointerId != -1) {
                            // pointerIndex is reused here to hold the signed displacement from the
                            // down point, positive downward.
                            pointerIndex = (int) (e.getRawY() - downRawY);
                            // Example: at density 2, a release 80px below the down point at +1200
                            // px/s, with a platform minimum under 1200, is a downward fling
                            // reported as onFling(1, false); displacement and velocity of opposite
                            // signs fall back to onScrollOver.
                            if (Math.abs(pointerIndex) > minFlingDistance && Math.abs(velocity_y) > minFlingVelocity) {
                                if (velocity_y > 0 && pointerIndex > 0) {
                                    if (scrollListener != null) {
                                        scrollListener.onFling(scrollOrientation, false);
                                    }
                                } else if (velocity_y < 0 && pointerIndex < 0) {
                                    if (scrollListener != null) {
                                        scrollListener.onFling(scrollOrientation, true);
                                    }
                                } else if (scrollListener != null) {
                                    scrollListener.onScrollOver(scrollOrientation, 0, accumulatedY);
                                }
                            } else if (scrollListener != null) {
                                scrollListener.onScrollOver(scrollOrientation, 0, accumulatedY);
                            }
                        }
                    } else {
                        int velocityX = (int) vt.getXVelocity(activePointerId);
                        int pointerIndex = findPointerIndex(e, activePointerId);
                        if (activePointerId != -1) {
                            // Same test horizontally, with positive displacement meaning
                            // rightward, so a rightward fling reports isFlingLeftOrUp as false.
                            pointerIndex = (int) (e.getRawX() - downRawX);
                            if (Math.abs(pointerIndex) > minFlingDistance && Math.abs(velocityX) > minFlingVelocity) {
                                if (velocityX > 0 && pointerIndex > 0) {
                                    if (scrollListener != null) {
                                        scrollListener.onFling(scrollOrientation, false);
                                    }
                                } else if (velocityX < 0 && pointerIndex < 0) {
                                    if (scrollListener != null) {
                                        scrollListener.onFling(scrollOrientation, true);
                                    }
                                } else if (scrollListener != null) {
                                    scrollListener.onScrollOver(scrollOrientation, accumulatedX, 0);
                                }
                            } else if (scrollListener != null) {
                                scrollListener.onScrollOver(scrollOrientation, accumulatedX, 0);
                            }
                        }
                    }
                    // Runs only when a scroll was active, after the listener has been told.
                    accumulatedX = 0;
                    accumulatedY = 0;
                    activePointerId = -1;
                    reset();
                    tracking = false;
                }
                break;
            }
            case MotionEvent.ACTION_POINTER_DOWN: {
                int pointerIndex = e.getActionIndex();
                lastRawY = e.getRawY();
                lastRawX = e.getRawX();
                // A new finger takes over: the followed pointer switches to it and the last
                // position is rebased so the next delta does not jump.
                activePointerId = MotionEventCompat.getPointerId(e, pointerIndex);
                break;
            }
            case MotionEvent.ACTION_POINTER_UP: {
                int pointerIndex = findPointerIndex(e, activePointerId);
                if (activePointerId != -1) {
                    lastRawY = e.getRawY();
                    lastRawX = e.getRawX();
                }
                break;
            }
            case MotionEvent.ACTION_MOVE:{
                if (!scrolling) {
                    // A move can also start scrolling here, which matters when no child took the
                    // down event and the intercept step is bypassed.
                    handleMove(e);
                    if (interrupted)
                        return didMoved;
                }
                if (scrolling) {
                    int pointerIndex = findPointerIndex(e, activePointerId);
                    if (activePointerId != -1) {
                        if (scrollOrientation == 1) {
                            float currentY = e.getRawY();
                            // The delta is the previous position minus the current one, so moving
                            // the finger up by 12px gives +12.
                            float distanceY = lastRawY - currentY;
                            lastRawY = currentY;
                            accumulatedY += distanceY;
                            if (scrollListener != null) {
                                scrollListener.onScroll(scrollOrientation, 0, distanceY, 0, accumulatedY);
                            }
                        } else {
                            float currentX = e.getRawX();
                            float distanceX = lastRawX - currentX;
                            this.lastRawX = currentX;
                            accumulatedX += distanceX;
                            if (scrollListener != null) {
                                scrollListener.onScroll(scrollOrientation, distanceX, 0, accumulatedX, 0);
                            }
                        }
                    }
                    break;
                }
                break;
            }
        }
        // Always consuming keeps the down and later events coming to this layout.
        return true;
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setOnScrollListener(ScrollListener scrollListener) {
        this.scrollListener = scrollListener;
    }

    public interface ScrollListener{

        /**
         * 滑动结束
         */
        public void onScrollOver(int scrollOrientation, float scrollX, float scrollY);

        /**
         * 滑动
         */
        public void onScroll(int scrollOrientation, float distanceX, float distanceY, float scrollX, float scrollY);

        /**
         * 快速滑动
         */
        public void onFling(int scrollOrientation,boolean isFlingLeftOrUp);

    }

    // 0 = horizontal, 1 = vertical
    private int scrollOrientation = 0;
}
