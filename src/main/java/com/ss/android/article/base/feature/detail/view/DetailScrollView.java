/*
 * Lays its children out as a vertical stack of full-size pages and scrolls itself between them
 * through a clamped scrollTo, a Scroller for eased moves, and offsets forwarded from the children.
 * Scrolling state is tracked by polling: every scroll change re-posts scrollCheckRunnable 100 ms
 * ahead, and the callback hears the state flip only on real transitions. The web view and list
 * view are found by type among direct children in onFinishInflate.
 */
package com.ss.android.article.base.feature.detail.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Scroller;

import com.ss.android.article.base.ui.MyWebViewV9;

/**
 * The article page: the article's web view on top and the comment list below, each as tall as this
 * view. The page itself scrolls between the two (0 shows the article, getWebViewHeight() the
 * comments); a child that scrolls past its own end hands the rest of the move to the page.
 */
public class DetailScrollView extends ViewGroup {

    /**
     * Told about the page's own scrolling.
     */
    public interface ScrollCallback {
        void onScrollEnd();

        void onScrollChanged(int scrollY);

        void onScrollStateChanged(boolean scrolling);
    }

    interface OnScrollStopListener {
        void onScrollStopped();
    }

    MyWebViewV9 webView;
    MyListViewV9 listView;
    boolean scrollLocked;
    boolean syncWebViewScroll = true;
    // 1: article content above its comments.
    int displayMode = 1;
    /**
     * True from the first scroll change until the idle check finds the page still; lastScrollY is
     * the position recorded at the last change, for that check.
     */
    boolean scrolling;
    int lastScrollY;
    final long scrollCheckInterval = 100L;
    final Runnable scrollCheckRunnable = new ScrollIdleChecker(this);
    OnScrollStopListener scrollStopListener;
    private ScrollCallback scrollCallback;
    private final Scroller scroller;
    private final FrameCallback scrollBarRefresher = new ThrottledScrollBarRefresher(this);

    public DetailScrollView(Context context) {
        this(context, null);
    }

    public DetailScrollView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DetailScrollView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        scroller = new Scroller(context, new QuartEaseOutInterpolator());
        setVerticalScrollBarEnabled(true);
        // Runs once the page is found still; it reports onScrollEnd before the state change to
        // false.
        scrollStopListener = new OnScrollStopListener() {
            @Override
            public void onScrollStopped() {
                // ScrollIdleChecker has already cleared scrolling.
                if (scrollCallback != null) {
                    scrollCallback.onScrollEnd();
                    scrollCallback.onScrollStateChanged(false);
                }
            }
        };
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof MyWebViewV9) {
                webView = (MyWebViewV9) child;
                webView.setScrollCallback(new WebViewScrollForwarder(this));
                webView.setWebViewScrollListener(new WebViewScrollHandler(this));
            } else if (child instanceof MyListViewV9) {
                listView = (MyListViewV9) child;
                listView.setScrollCallback(new ListViewScrollForwarder(this));
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        int height = MeasureSpec.getSize(heightMeasureSpec);
        // Every visible child gets exactly this view's size, whatever its own layout params, so
        // each page fills the view.
        int childWidth = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        int childHeight = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                child.measure(childWidth, childHeight);
            }
        }
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int top = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                // Children are stacked: the second starts where the first ends, e.g. at 1600 for a
                // view 1600 px tall.
                child.layout(0, top, child.getMeasuredWidth(), top + child.getMeasuredHeight());
                top += child.getMeasuredHeight();
            }
        }
    }

    public void setScrollCallback(ScrollCallback callback) {
        this.scrollCallback = callback;
    }

    public void setContentScrollEnabled(boolean enabled) {
        this.scrollLocked = !enabled;
    }

    public int getWebViewHeight() {
        // 0 when there is no web view or it is GONE, which also pins scrollTo to 0.
        return webView != null && webView.getVisibility() != GONE ? webView.getHeight() : 0;
    }

    public boolean isShowingComments() {
        // E.g. a web view 1600 tall and scrollY 1600 give true; with no visible web view it is
        // false.
        return getWebViewHeight() > 0 && getScrollY() >= getWebViewHeight();
    }

    /**
     * Moves the page by offset: down once the article has no more to scroll, back up once the
     * comment list is at its top.
     */
    void scrollByOffset(int offset) {
        int y = getScrollY();
        // Downward: take the move once the article can't scroll further down, or while the page is
        // already off its top, so it keeps going until the comments fill the view.
        if (offset > 0 && (webView == null || !webView.canScrollVertically(1) || y > 0)) {
            scrollTo(0, y + offset);
        } else if (offset < 0 && y > 0 && (listView == null || !listView.canScrollVertically(-1))) {
            scrollTo(0, y + offset);
        }
    }

    /**
     * A child reached its end (clamped): the page is moving, and stops when the polling finds it
     * still.
     */
    void handleChildScroll(View child, int scrollY, boolean clamped, int oldX, int oldY) {
        if (clamped) {
            updateScrollState(true);
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        int max = getWebViewHeight();
        // Ignores x and clamps y to between 0 and the web view height; with a height of 1600, 2000
        // becomes 1600 and -50 becomes 0.
        super.scrollTo(0, Math.max(0, Math.min(y, max)));
    }

    /**
     * Shows the comments (true) or the article's top (false) with an eased scroll.
     */
    public void smoothScrollToComments(boolean comments) {
        int target = comments ? getWebViewHeight() : 0;
        // Stops any eased scroll in progress, then starts a 300 ms one from the current position.
        scroller.forceFinished(true);
        scroller.startScroll(0, getScrollY(), 0, target - getScrollY(), 300);
        updateScrollState(true);
        if (!comments) {
            // Posted at 350 ms, after the 300 ms scroll has ended.
            postDelayed(new ScrollToTopTask(this), 350L);
        }
        invalidate();
    }

    @Override
    public void computeScroll() {
        if (scroller.computeScrollOffset()) {
            // Each step goes through the clamped scrollTo, which leads to onScrollChanged and its
            // callbacks.
            scrollTo(0, scroller.getCurrY());
            invalidate();
        }
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        scrollBarRefresher.onFrame();
        if (scrollCallback != null) {
            scrollCallback.onScrollChanged(t);
        }
        updateScrollState(true);
    }

    void updateScrollState(boolean scrolling) {
        // Each call with true moves the idle check to 100 ms from now, so it only runs after 100
        // ms with no further scroll change.
        if (scrolling) {
            lastScrollY = getScrollY();
            removeCallbacks(scrollCheckRunnable);
            postDelayed(scrollCheckRunnable, scrollCheckInterval);
        }
        if (this.scrolling != scrolling) {
            this.scrolling = scrolling;
            if (scrollCallback != null) {
                scrollCallback.onScrollStateChanged(scrolling);
            }
        }
    }

    @Override
    public boolean awakenScrollBars() {
        return super.awakenScrollBars();
    }

    @Override
    protected int computeVerticalScrollRange() {
        // The range covers both pages: a view 1600 tall with a 1600 px web view gives 3200, so the
        // scroll bar thumb is half the track.
        return getHeight() + getWebViewHeight();
    }
}
