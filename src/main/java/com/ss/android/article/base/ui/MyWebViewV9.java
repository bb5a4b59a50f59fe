/*
 * Adds two hooks to ScrollNotifyWebView. Each scroll step's vertical delta goes to the
 * ScrollCallback before the web view applies it, and the resulting position, with whether it was
 * clamped at an edge, goes to it afterwards. Separately, onDraw compares the content height with
 * the last one seen and reports any change to the WebViewScrollListener while detection is on.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import com.ss.android.article.base.feature.detail.view.ScrollCallback;

/**
 * The article page's web view: hands its scroll offsets and over-scrolls to the page's scroll
 * view, and tells when its content grows while detection is on.
 */
public class MyWebViewV9 extends ScrollNotifyWebView {

    public interface WebViewScrollListener {
        void onContentSizeChanged(int oldHeight, int newHeight);
    }

    private WebViewScrollListener webViewScrollListener;
    private ScrollCallback<MyWebViewV9> scrollCallback;
    private boolean detectContentSize;
    private int lastContentHeight;

    public MyWebViewV9(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyWebViewV9(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyWebViewV9(Context context) {
        super(context);
    }

    public void setWebViewScrollListener(WebViewScrollListener listener) {
        this.webViewScrollListener = listener;
    }

    public void setDetectContentSize(boolean detect) {
        this.detectContentSize = detect;
        // Takes the current height as the baseline, so a change made while detection was off is
        // not reported on the next draw.
        this.lastContentHeight = getContentHeight();
    }

    public void setScrollCallback(ScrollCallback<MyWebViewV9> callback) {
        this.scrollCallback = callback;
    }

    @Override
    protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                   int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
        if (scrollCallback != null) {
            // Reported before super applies the delta, so the callback sees the requested movement
            // even when the view is already at its edge.
            scrollCallback.onScrollOffset(deltaY);
        }
        return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
                maxOverScrollX, maxOverScrollY, isTouchEvent);
    }

    @Override
    protected void onOverScrolled(int scrollX, int scrollY, boolean clampedX, boolean clampedY) {
        super.onOverScrolled(scrollX, scrollY, clampedX, clampedY);
        if (scrollCallback != null) {
            scrollCallback.onChildScrolled(this, scrollY, clampedY, scrollX, scrollY);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int height = getContentHeight();
        // Checked on every draw. The baseline moves even when there is no listener, so each change
        // is reported only once.
        if (detectContentSize && height != lastContentHeight) {
            int old = lastContentHeight;
            lastContentHeight = height;
            if (webViewScrollListener != null) {
                webViewScrollListener.onContentSizeChanged(old, height);
            }
        }
    }
}
