/*
 * Hosts a web page inside a pull-to-refresh container, configured from fragment arguments.
 * onCreateView finds the cover, loading container and flash views and registers for lifecycle
 * callbacks, and findWebView enables JavaScript and DOM storage. onActivityCreated reads the
 * arguments, sets the pull mode and calls startRefresh, which marks a refresh in progress and
 * calls the subclass's loadData. onPageLoaded clears that mark, ends the refresh animation, sends
 * a day-mode script to the page and hides the first-load spinner. WebRefreshListener checks
 * refreshLocked, so a pull during a load is ignored.
 */
package com.ss.android.article.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bytedance.common.utility.ToastUtils;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.article.base.ui.LoadingFlashView;
import com.ss.android.common.util.LoadUrlUtils;
import com.ss.android.image.loader.ImageViewerHost;
import com.ss.android.newmedia.adbrowser.BrowserFactory;
import com.ss.android.newmedia.webview.SSWebView;
import com.ss.android.theme.DialogFactory;
import com.ss.android.theme.ListenerRegistry;

import java.util.List;

public abstract class PullRefreshWebFragment extends BrowserFactory implements ListenerRegistry.LifecycleListener, BrowserFactory.LoadCallback {

    protected PullToRefreshSSWebView pullRefreshView;
    protected String url;
    protected boolean enableRefresh;
    protected int refreshMinInterval;
    protected long lastRefreshTime;
    protected String pageKey;

    private boolean enablePullRefresh = true;
    private boolean userCover = false;

    private boolean firstLoad = true;
    private boolean loaded = false;
    private boolean firstShow = true;

    private View coverView;
    private FrameLayout loadingContainer;
    private LoadingFlashView loadingView;

    @Override
    protected int getLayoutResId() {
        return ResourceIds.Layout.pullRefreshWebFragment;
    }

    @Override
    protected void onThemeChanged() {
        super.onThemeChanged();
        if (pullRefreshView != null) {
            boolean night = DialogFactory.isNightMode();
            pullRefreshView.getLoadingLayoutProxy().setTheme(night);
            // Night mode sends setDayMode(0) and day mode sends setDayMode(1) to the page's
            // script.
            String script = night ? "javascript: TouTiao.setDayMode(0)" : "javascript: TouTiao.setDayMode(1)";
            LoadUrlUtils.loadUrl(webView, script);
        }
    }

    protected boolean isUserCover() {
        return userCover;
    }

    public abstract void loadData();

    /**
     * Subclasses fetch content in loadData. refreshLocked stays true until onPageLoaded clears it.
     * lastRefreshTime is taken after loadData returns, not when the pull began.
     */
    void startRefresh() {
        refreshLocked = true;
        loadData();
        lastRefreshTime = System.currentTimeMillis();
    }

    // set while a refresh is loading, so another pull does not start a second one
    boolean refreshLocked;

    @Override
    public void onShow() {
        // The refreshing indicator is forced only on the first show. Later shows leave it as it
        // is.
        if (firstShow) {
            pullRefreshView.setRefreshing();
            firstShow = false;
        }
        // Once the first page load has finished, later shows do not bring the full-screen loading
        // view back.
        if (!firstLoad) {
            return;
        }
        List<com.handmark.pulltorefresh.library.internal.LoadingLayout> headerLayoutList = pullRefreshView.getHeaderLayoutList();
        // The loading container's top margin is set to the header's content size, so the flash
        // view sits below the pull header instead of under it.
        if (headerLayoutList != null && headerLayoutList.size() > 0) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) loadingContainer.getLayoutParams();
            params.setMargins(params.leftMargin, headerLayoutList.get(0).getContentSize(), params.rightMargin, params.bottomMargin);
        }
        showLoading();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle bundle) {
        View view = super.onCreateView(inflater, container, bundle);
        coverView = view.findViewById(ResourceIds.Id.coverView);
        loadingContainer = (FrameLayout) view.findViewById(ResourceIds.Id.loadingContainer);
        loadingView = (LoadingFlashView) view.findViewById(ResourceIds.Id.loadingFlashView);
        ListenerRegistry.register(this);
        return view;
    }

    @Override
    protected SSWebView findWebView(View root) {
        // The layout must contain a PullToRefreshSSWebView with this id, since the result is cast
        // without a check.
        pullRefreshView = (PullToRefreshSSWebView) root.findViewById(ResourceIds.Id.pullRefreshWebView);
        pullRefreshView.setScrollingWhileRefreshingEnabled(true);
        SSWebView webView = pullRefreshView.getRefreshableView();
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        return webView;
    }

    /**
     * The bridge is built only once; later calls keep the existing presenter. The cast requires
     * this fragment to also implement ImageViewerHost.
     */
    @Override
    protected void initPresenter() {
        if (presenter == null) {
            ArticleJsBridge bridge = new ArticleJsBridge(AppData.getInstance3(), getActivity());
            bridge.setImageLoader((ImageViewerHost) this);
            bridge.setWebView(webView);
            bridge.setFragment(this);
            presenter = bridge;
        }
    }

    protected void showLoading() {
        ToastUtils.setViewVisibility(loadingContainer, View.VISIBLE);
        ToastUtils.setViewVisibility(loadingView, View.VISIBLE);
        loadingView.startFlashing();
    }

    protected void hideLoading() {
        ToastUtils.setViewVisibility(loadingContainer, View.GONE);
        ToastUtils.setViewVisibility(loadingView, View.GONE);
        loadingView.stopAnimation();
    }

    @Override
    public void onPageLoaded() {
        // Clearing the lock here is what allows the next pull-down to start another refresh.
        refreshLocked = false;
        pullRefreshView.onRefreshComplete();

        // The script follows the system-dialog setting: 0 when it is enabled and 1 when it is not.
        boolean sysDialog = AppData.getInstance3().isSystemDialogEnabled();
        String script = sysDialog ? "javascript: TouTiao.setDayMode(0)" : "javascript: TouTiao.setDayMode(1)";
        LoadUrlUtils.loadUrl(webView, script);

        // The flash view is hidden only after the first load. Later reloads rely on the pull
        // header alone.
        if (firstLoad) {
            hideLoading();
            firstLoad = false;
        }
        loaded = true;
    }

    @Override
    public void onPageProgress(int progress) {
        // Any progress report ends the refresh animation, not only completion.
        pullRefreshView.onRefreshComplete();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        registerListener(this);
        // With no arguments, url, pageKey and the other fields keep their defaults, and pull
        // refresh stays enabled.
        if (getArguments() != null) {
            pageKey = getArguments().getString("key");
            url = getArguments().getString("url");
            enableRefresh = getArguments().getBoolean("enable_refresh");
            refreshMinInterval = getArguments().getInt("refresh_min_interval");
            enablePullRefresh = getArguments().getBoolean("enable_pull_refresh", true);
            userCover = getArguments().getBoolean("user_cover", false);
        }

        // The argument fields are filled before the superclass step runs, so they are already set
        // when it does.
        super.onActivityCreated(savedInstanceState);

        // The cover view stays visible only when the user_cover argument is true.
        if (!isUserCover()) {
            coverView.setVisibility(View.GONE);
        }

        // In the enabled mode only a pull from the top triggers refresh, which goes to
        // WebRefreshListener.
        if (enablePullRefresh) {
            pullRefreshView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
            pullRefreshView.setOnRefreshListener(new WebRefreshListener(this));
        } else {
            pullRefreshView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        // The first load starts here whether or not pull refresh is enabled.
        startRefresh();
    }

    /**
     * Both this and onDestroyView() unregister the listener added in onCreateView, so either teardown path
     * removes it.
     */
    @Override
    public void onDestroy() {
        ListenerRegistry.unregister(this);
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ListenerRegistry.unregister(this);
    }
}
