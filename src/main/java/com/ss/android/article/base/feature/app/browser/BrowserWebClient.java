/*
 * Shows an error overlay on top of a WebView when a page load fails, keeps its colours in step
 * with theme changes, and removes it once a page finishes without an error. failedErrorCode ties
 * the callbacks together. onPageStarted clears it only at the start of a new load. showErrorView
 * records the code and attaches errorView. onPageFinished removes the overlay only while the code
 * is still 0. The theme callback (ErrorViewCallback), the reload click handler
 * (ReloadClickListener) and the lifecycle monitor (LifeCycleMonitor) all hold this client and read
 * or write its package-visible fields.
 */
package com.ss.android.article.base.feature.app.browser;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.R;
import com.ss.android.article.base.imageutil.FeedStrings;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.app.ArticleBaseApplication;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.app.BaseApplication;
import com.ss.android.common.app.LifecycleMonitor;
import com.ss.android.common.app.LifecycleMonitorHost;
import com.ss.android.common.app.LifecycleUtils;
import com.ss.android.theme.DialogFactory;
import com.ss.android.theme.ThemeResolver;

public class BrowserWebClient extends WebViewClient {
    /**
     * Inflated once on the first error and reused afterwards; it is attached to and detached from
     * the WebView rather than recreated.
     */
    private View errorView;
    TextView errorText;
    /**
     * Registered under DialogFactory.THEME_CHANGED while the overlay is shown, and unregistered
     * when the overlay is removed or the host is destroyed.
     */
    ActionCallback refreshCallback;
    /**
     * 0 means no error has been recorded since the current load started or since the overlay was
     * clicked to reload.
     */
    int failedErrorCode;
    private LifecycleMonitor lifeCycleMonitor;
    /**
     * Stops repeated onPageStarted calls within one load from clearing an error that was already
     * recorded; it is cleared again in onPageFinished.
     */
    private boolean pageLoading;

    final void refreshErrorView() {
        // Restyling is skipped while the overlay is detached, so it must be called after errorView
        // has been added to the WebView.
        if (errorView == null || errorView.getParent() == null || errorText == null) {
            return;
        }

        if (!LifecycleUtils.isContextViewValid(FeedStrings.getActivity(errorView))) {
            return;
        }
        BaseApplication app = ArticleBaseApplication.getInstance();
        boolean isNightMode = AppData.getInstance().isSystemDialogEnabled();
        // The flag read from AppData picks which variant of each colour and of the icon
        // ThemeResolver returns.
        errorView.setBackgroundColor(ThemeResolver.getColor(app, R.color.error_view_bg, isNightMode));
        errorText.setTextColor(ThemeResolver.getColor(app, R.color.error_view_text, isNightMode));
        errorText.setCompoundDrawablesWithIntrinsicBounds(0,
                ThemeResolver.getDrawableRes(R.drawable.error_view_icon, isNightMode), 0, 0);
        // The height comes from addView(errorView, width, height) in showErrorView, so it matches
        // the WebView height at attach time. For example, a height of 1000 px gives a bottom
        // margin of 570 px, and the other three margins are kept.
        int layoutHeight = errorView.getLayoutParams().height;
        ToastUtils.updateLayoutMargin(errorText, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, (int) (0.57f * layoutHeight));
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        pageLoading = false;

        // A load that failed keeps a non-zero code through onPageFinished, so the overlay stays in
        // place; only an error-free load removes it.
        if (errorView != null && failedErrorCode == 0) {
            detachView(errorView);
            if (refreshCallback != null) {
                StatTracker.unregister(DialogFactory.THEME_CHANGED, refreshCallback);
            }
        }
    }

    private void detachView(View view) {
        if (view != null) {
            ViewParent viewParent = view.getParent();
            // Only a ViewGroup parent can remove a child; any other parent leaves the view where
            // it is.
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(view);
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        // Only the first start of a load resets the error code.
        if (!pageLoading) {
            pageLoading = true;
            failedErrorCode = 0;
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description,
                                String failingUrl) {
        showErrorView(view, errorCode, description, failingUrl);
    }

    /**
     * The overload that takes a request object exists only from API 21; both overloads defer to
     * the default and intercept nothing.
     */
    @TargetApi(21)
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
        return super.shouldInterceptRequest(view, request);
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
        return super.shouldInterceptRequest(view, url);
    }

    private void showErrorView(WebView view, int errorCode, String description,
                               String failingUrl) {
        if (view == null || view.getContext() == null) {
            return;
        }

        // A repeat of the same code while the overlay is already attached does nothing; a new
        // code, or a detached overlay, rebuilds it.
        boolean showError = errorCode != failedErrorCode || errorView == null || errorView.getParent() == null;

        if (showError) {
            if (refreshCallback == null) {
                refreshCallback = new ErrorViewCallback(this);
            } else {
                // Unregistering before registering keeps the callback registered only once across
                // repeated errors.
                StatTracker.unregister(DialogFactory.THEME_CHANGED, refreshCallback);
            }
            StatTracker.register(DialogFactory.THEME_CHANGED, refreshCallback);

            Context context = view.getContext();
            if (errorView == null) {
                errorView = LayoutInflater.from(context).inflate(R.layout.error_view, null, false);
                errorText = (TextView) errorView.findViewById(R.id.error_text);
                errorView.setOnClickListener(new ReloadClickListener(this));

                // The lifecycle monitor is created and registered at most once, and only when the
                // context can host it.
                if (context instanceof LifecycleMonitorHost && lifeCycleMonitor == null) {
                    lifeCycleMonitor = new LifeCycleMonitor(this);
                    ((LifecycleMonitorHost)context).registerLifeCycleMonitor(lifeCycleMonitor);
                }
            } else {
                // A view can have only one parent, so any earlier attachment is removed before the
                // addView below.
                detachView(errorView);
            }

            // The code is recorded before attaching, so the onPageFinished that follows this error
            // keeps the overlay.
            failedErrorCode = errorCode;

            view.addView(errorView, view.getWidth(), view.getHeight());

            refreshErrorView();

            // The text is made visible again because a reload click hides it with GONE.
            ToastUtils.setViewVisibility(errorText, View.VISIBLE);
        }
    }
}
