/*
 * A ListView that keeps one internal scroll listener installed for its whole life and hands
 * onScroll calls on to whichever listener the outside code sets. It also reports each vertical
 * over-scroll step, and the position after it, to a ScrollCallback. The listener set from outside
 * is only stored and never replaces the internal one, so outside code cannot detach it.
 * Over-scroll deltas go out before the platform applies them, and the resulting position goes out
 * after.
 */
package com.ss.android.article.base.feature.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * The comment list of an article page. It keeps its own scroll listener, which hands every event to
 * the listener set from outside, and tells its DetailScrollView about over-scrolls so the page
 * can move between the article and the list.
 */
public class MyListViewV9 extends ListView {
    AbsListView.OnScrollListener outerScrollListener;
    private ScrollCallback<MyListViewV9> scrollCallback;

    public MyListViewV9(Context context) {
        super(context);
        init();
    }

    public MyListViewV9(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public MyListViewV9(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    private void init() {
        // This goes through super on purpose: this class overrides setOnScrollListener to only
        // store the outer listener, so calling it here would never install the internal listener.
        super.setOnScrollListener(new ListViewScrollListener(this));
    }

    @Override
    public void setOnScrollListener(AbsListView.OnScrollListener listener) {
        // Super is not called, so the internal listener installed in init stays attached and this
        // listener only receives what dispatchScroll forwards. Passing null stops forwarding.
        this.outerScrollListener = listener;
    }

    void dispatchScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Only onScroll is forwarded from here. With no outer listener set, the event is dropped.
        if (outerScrollListener != null) {
            outerScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
        }
    }

    public void setScrollCallback(ScrollCallback<MyListViewV9> callback) {
        this.scrollCallback = callback;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        // The raw requested delta is reported before the list clamps it. A purely horizontal step
        // (deltaY 0) is not reported.
        if (scrollCallback != null && deltaY != 0) {
            scrollCallback.onScrollOffset(deltaY);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollCallback != null) {
            // This is called after super has applied the over-scroll, so the callback sees the
            // final scrollY and whether it hit the edge.
            scrollCallback.onChildScrolled(this, scrollY, clampedY, scrollX, scrollY);
        }
    }
}
