package com.ss.android.account.customview.slidingdrawer;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;

/**
 * A drawer that slides its content up from the bottom edge, stopping expandedOffset pixels below
 * its top. It starts closed; animateOpen slides the content in, animateClose slides it out and then
 * tells the close listener. A touch above the content closes it when setClosedOnTouchOutside is on.
 */
public class SuperSlidingDrawer extends ViewGroup {

    public interface OnDrawerCloseListener {
        void onDrawerClosed();
    }

    public interface OnDrawerScrollListener {
        void onScrollStart();

        void onScroll(int scrollY, float percent);

        void onScrollEnd();
    }

    private static final long ANIMATION_DURATION = 250L;

    private int expandedOffset;
    private boolean closedOnTouchOutside;
    /** How far the content sits below its open position; the height of the drawer when closed. */
    private int slideOffset = -1;
    private boolean opened;
    private ValueAnimator animator;
    private OnDrawerCloseListener closeListener;
    private OnDrawerScrollListener scrollListener;

    public SuperSlidingDrawer(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SuperSlidingDrawer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setExpandedOffset(int offset) {
        expandedOffset = offset;
        requestLayout();
    }

    public void setClosedOnTouchOutside(boolean close) {
        closedOnTouchOutside = close;
    }

    public void setOnDrawerCloseListener(OnDrawerCloseListener listener) {
        closeListener = listener;
    }

    public void setOnDrawerScrollListener(OnDrawerScrollListener listener) {
        scrollListener = listener;
    }

    public void animateOpen() {
        opened = true;
        slideTo(0, false);
    }

    public void animateClose() {
        opened = false;
        slideTo(closedOffset(), true);
    }

    private int closedOffset() {
        return Math.max(1, getHeight() - expandedOffset);
    }

    private void slideTo(int target, final boolean closing) {
        if (animator != null) {
            animator.cancel();
        }
        int from = slideOffset < 0 ? closedOffset() : slideOffset;
        if (scrollListener != null) {
            scrollListener.onScrollStart();
        }
        animator = ValueAnimator.ofInt(from, target);
        animator.setDuration(ANIMATION_DURATION);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setSlideOffset((Integer) animation.getAnimatedValue());
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            private boolean canceled;

            @Override
            public void onAnimationCancel(Animator animation) {
                canceled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (scrollListener != null) {
                    scrollListener.onScrollEnd();
                }
                if (closing && !canceled && closeListener != null) {
                    closeListener.onDrawerClosed();
                }
            }
        });
        animator.start();
    }

    private void setSlideOffset(int offset) {
        slideOffset = offset;
        requestLayout();
        if (scrollListener != null) {
            int range = closedOffset();
            scrollListener.onScroll(offset, range > 0 ? 1f - (float) offset / range : 1f);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        int childWidthSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeightSpec = MeasureSpec.makeMeasureSpec(Math.max(0, height - expandedOffset), MeasureSpec.AT_MOST);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidthSpec, childHeightSpec);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int height = b - t;
        int offset = slideOffset < 0 ? Math.max(1, height - expandedOffset) : slideOffset;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) {
                continue;
            }
            int top = height - child.getMeasuredHeight() + offset;
            child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (closedOnTouchOutside && opened && event.getAction() == MotionEvent.ACTION_UP) {
            View content = getChildCount() > 0 ? getChildAt(0) : null;
            if (content == null || event.getY() < content.getTop()) {
                animateClose();
                return true;
            }
        }
        return closedOnTouchOutside;
    }
}
