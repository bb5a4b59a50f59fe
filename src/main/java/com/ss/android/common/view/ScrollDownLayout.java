package com.ss.android.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.LinearLayout;
import android.widget.ListView;

/**
 * A vertical layout whose first child (a header, e.g. a category's banner) scrolls away while
 * the associated list below it is pushed up, and comes back when the list is pulled down from its
 * top. The list registers itself (setAssociatedView / setAssociatedListView); without one the
 * layout behaves like a plain LinearLayout.
 */
public class ScrollDownLayout extends LinearLayout {
    private View associatedView;
    private int keepVisible;
    private float lastY;

    public ScrollDownLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
    }

    public ScrollDownLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    /**
     * view: the scrolling list under the header; keepVisible: px of the header that stay shown.
     */
    public void setAssociatedView(View view, int keepVisible) {
        this.associatedView = view;
        this.keepVisible = Math.max(0, keepVisible);
    }

    public void setAssociatedListView(ListView listView) {
        setAssociatedView(listView, 0);
    }

    public View getAssociatedView() {
        return associatedView;
    }

    private int maxScroll() {
        if (getChildCount() < 2) {
            return 0;
        }
        return Math.max(0, getChildAt(0).getHeight() - keepVisible);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (associatedView == null || maxScroll() == 0) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - lastY;
                int touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
                if (dy < -touchSlop && getScrollY() < maxScroll()) {
                    return true;
                }
                if (dy > touchSlop && getScrollY() > 0 && !associatedView.canScrollVertically(-1)) {
                    return true;
                }
                break;
            }
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (associatedView == null) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastY = ev.getY();
                return true;
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - lastY;
                lastY = ev.getY();
                int target = (int) (getScrollY() - dy);
                scrollTo(0, Math.max(0, Math.min(maxScroll(), target)));
                return true;
            }
            default:
                return super.onTouchEvent(ev);
        }
    }
}
