/*
 * A web view that reports its vertical scroll offset to one optional listener after each scroll
 * change.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.util.AttributeSet;

public class ScrollNotifyWebView extends com.ss.android.newmedia.webview.SSWebView {

    public static interface OnScrollChangeListener {

        public void onScrolled(int scrollY);

    }

    private OnScrollChangeListener scrollListener;

    public ScrollNotifyWebView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public ScrollNotifyWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ScrollNotifyWebView(Context context) {
        super(context);
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        // Exceptions from the base scroll handling are swallowed so that the listener is still
        // notified.
        try {
            super.onScrollChanged(l, t, oldl, oldt);
        } catch (Exception e) {
            // ignore
        }

        if (scrollListener != null) {
            // Reports getScrollY rather than the t argument, so the listener receives the view's
            // current offset.
            scrollListener.onScrolled(getScrollY());
        }
    }

    /**
     * Only one listener is kept: a new call replaces the old one, and null stops the
     * notifications.
     */
    public void setOnScrollChangeListener(OnScrollChangeListener l) {
        this.scrollListener = l;
    }


}
