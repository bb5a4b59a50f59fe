/*
 * Pull-to-refresh container whose refreshable child is an SSWebView. Every constructor wires the
 * same static refresh listener plus a fresh progress chrome client and browser web client.
 * isReadyForPullStart records whether the page is at its top. The inner OverScrollWebView reads
 * that flag to pass overscroll to OverscrollHelper, so pulling past the top moves the container.
 * Saving and restoring state is passed on to the web view, so history survives recreation.
 */
package com.ss.android.article.common;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebViewClient;

import com.handmark.pulltorefresh.library.OverscrollHelper;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.feature.app.browser.BrowserWebClient;
import com.ss.android.newmedia.webview.SSWebView;

public class PullToRefreshSSWebView extends PullToRefreshBase<SSWebView> {

    /**
     * One listener instance, built in the static initializer and shared by every instance of this
     * class.
     */
    private static final OnRefreshListener<SSWebView> refreshListener;

    static {
        refreshListener = new ReloadOnRefresh();
    }

    private final WebChromeClient chromeClient;
    private final WebViewClient webViewClient;
    /**
     * Written by isReadyForPullStart and read by OverScrollWebView. It changes only when the pull
     * logic asks whether a pull can start.
     */
    protected boolean scrolledToTop;

    public PullToRefreshSSWebView(Context context) {
        super(context);
        this.chromeClient = new ProgressChromeClient(this);
        this.webViewClient = new BrowserWebClient();
        // initWebView runs after both clients are assigned because it hands them to the
        // refreshable view, so these assignments must stay ahead of it in each constructor.
        initWebView();
    }

    public PullToRefreshSSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.chromeClient = new ProgressChromeClient(this);
        this.webViewClient = new BrowserWebClient();
        initWebView();
    }

    public PullToRefreshSSWebView(Context context, Mode mode) {
        super(context, mode);
        this.chromeClient = new ProgressChromeClient(this);
        this.webViewClient = new BrowserWebClient();
        initWebView();
    }

    public PullToRefreshSSWebView(Context context, Mode mode, AnimationStyle animStyle) {
        super(context, mode, animStyle);
        this.chromeClient = new ProgressChromeClient(this);
        this.webViewClient = new BrowserWebClient();
        initWebView();
    }

    private void initWebView() {
        setOnRefreshListener(refreshListener);
        getRefreshableView().setWebChromeClient(chromeClient);
        getRefreshableView().setWebViewClient(webViewClient);
    }

    @Override
    protected SSWebView createRefreshableView(Context context, AttributeSet attrs) {
        return createWebView(context, attrs);
    }

    @Override
    protected void onPtrRestoreInstanceState(Bundle savedInstanceState) {
        super.onPtrRestoreInstanceState(savedInstanceState);

        // Restore the state of the WebView
        getRefreshableView().restoreState(savedInstanceState);
    }

    @Override
    protected boolean isReadyForPullStart() {
        // A pull from the start is allowed only when the page is scrolled exactly to y = 0.
        scrolledToTop = getRefreshableView().getScrollY() == 0;
        return scrolledToTop;
    }

    protected SSWebView createWebView(Context context, AttributeSet attrs) {
        SSWebView webView;
        // Older platforms get a plain SSWebView without the overscroll hook, so overscrolling
        // there does not move the container.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            webView = new PullToRefreshSSWebView.OverScrollWebView(context, attrs);
        } else {
            webView = new SSWebView(context, attrs);
        }

        webView.setId(ResourceIds.id.webview);

        return webView;
    }

    @Override
    protected void onPtrSaveInstanceState(Bundle saveInstanceState) {
        super.onPtrSaveInstanceState(saveInstanceState);

        // Save the state of the WebView
        getRefreshableView().saveState(saveInstanceState);
    }

    @Override
    protected boolean isReadyForPullEnd() {
        // Converts content height to screen pixels with the current scale and floors it. For
        // example, content 1000 at scale 1.5 gives 1500, and with an 800 px view a pull from the
        // end is allowed once scrollY is at least 700.
        float exactContentHeight = getRefreshableView().getContentHeight() * getRefreshableView().getScale();
        int contentHeight = (int) Math.floor(exactContentHeight);
        return getRefreshableView().getScrollY() >= (contentHeight - getRefreshableView().getHeight());
    }

    @Override
    public Orientation getPullToRefreshScrollDirection() {
        return Orientation.VERTICAL;
    }

    @TargetApi(Build.VERSION_CODES.GINGERBREAD)
    final class OverScrollWebView extends SSWebView {

        public OverScrollWebView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        /**
         * Same scaled content height minus the view's padded inner height, but never negative. For
         * example, 600 px of content in an 800 px view gives 0.
         */
        private int getScrollRange() {
            float exactContentHeight = PullToRefreshSSWebView.this.getRefreshableView().getContentHeight() * PullToRefreshSSWebView.this.getRefreshableView().getScale();
            int contentHeight = (int) Math.floor(exactContentHeight);
            return Math.max(0, contentHeight - (getHeight() - getPaddingBottom() - getPaddingTop()));
        }

        @Override
        protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
                                       int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {

            // The superclass runs first so the web view scrolls normally, and its result is
            // returned unchanged.
            final boolean returnValue = super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX,
                    scrollRangeY, maxOverScrollX, maxOverScrollY, isTouchEvent);

            // Does all of the hard work...
            if (PullToRefreshSSWebView.this.scrolledToTop) {
                // Only when the last poll found the page at the top, the helper gets the scroll
                // range computed here instead of the scrollRangeY passed in.
                OverscrollHelper.overScrollBy(PullToRefreshSSWebView.this, deltaX, scrollX, deltaY, scrollY, getScrollRange(), 2, 1.5f, isTouchEvent);
            }

            return returnValue;
        }

    }
}
