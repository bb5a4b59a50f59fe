/*
 * Abstract paged-list fragment: subclasses supply the layout, the row adapter and a
 * PageListLoader, and this class wires them into a pull-to-refresh ListView. onViewCreated builds
 * the list with a tips header and a load-more footer, registers itself as the loader's
 * PageListener and optionally starts the first load. The loader then drives the UI through
 * onLoading, onError and onLoaded, which switch between the full-screen loading view, the no-data
 * view, floating tips and the footer status. Scrolling to the bottom asks the loader for the next
 * page; onLoaded pushes the loader's items into the adapter and refreshes the wrapper.
 */
package com.ss.android.topic.fragment;

import android.os.Bundle;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.article.base.ui.LoadingFlashView;
import com.ss.android.article.base.ui.NoDataView;
import com.ss.android.article.base.ui.NoDataViewFactory;
import com.ss.android.article.base.ui.TipViewController;
import com.ss.android.article.common.http.ApiError;
import com.ss.android.article.common.pagelist.PageListLoader;
import com.ss.android.article.common.pagelist.PageListener;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.adbrowser.AdStatusView;
import com.ss.android.presenter.adapter.ItemCollection;
import com.ss.android.presenter.util.ViewInflater;
import com.ss.android.resources.R;
import com.ss.android.topic.adapter.HeaderFooterAdapter;
import com.ss.android.topic.tips.TipsType;
import com.ss.android.topic.tips.TipsUtils;

public abstract class TopicListFragment<PAGE, MODEL> extends BaseFragment
        implements WeakHandler.IHandler, PullToRefreshBase.OnViewScrollListener,
        PageListener {

    /**
     * The subclass's row adapter; it receives data in onLoaded only when it implements
     * ItemCollection.
     */
    protected BaseAdapter adapter;
    protected PageListLoader<PAGE, MODEL> dataLoader;
    /**
     * The adapter actually set on the ListView; it wraps adapter and adds the load-more row as a
     * footer.
     */
    protected HeaderFooterAdapter headerFooterAdapter;
    /**
     * Holds the inflated load-more layout, which is added as a footer rather than a header.
     */
    protected View headerView;

    // fundamental views
    protected LoadingFlashView loadingView;
    /**
     * Status row inside headerView; tapping its action asks the loader for the next page.
     */
    protected AdStatusView loadMoreHelper;

    protected ListView listView;

    // handler
    protected WeakHandler handler = new WeakHandler(
            Looper.getMainLooper(), this);

    /**
     * Must exist in the layout under st_listview, since onViewCreated dereferences it without a
     * check.
     */
    protected PullToRefreshListView refreshListView;

    // 弹层提示
    protected TipViewController tipsHelper;
    /**
     * Null when the layout has no tips_layout; showTips and hideTips then do nothing.
     */
    protected View tipsView;
    protected TextView tipsText;

    /**
     * Posted by showTips to hide the tip later, and removed before each new tip so only the latest
     * schedule runs.
     */
    protected Runnable hideTipsRunnable = new Runnable() {
        @Override
        public void run() {
            hideTips();
        }
    };

    /**
     * When true, onViewCreated ends by calling loadData; a subclass can clear it before
     * onViewCreated to load manually.
     */
    protected boolean autoLoad = true;

    public void hideLoading() {
        ToastUtils.setViewVisibility(loadingView, View.GONE);
    }

    /**
     * The no-data view is built once on first use and always shows the no-network image and text,
     * whatever the cause.
     */
    public void showNoData() {
        if (noDataView == null) {
            noDataView = NoDataViewFactory.createView(getActivity(), getView(),
                    NoDataViewFactory.ImgOption
                            .build(NoDataViewFactory.ImgType.NOT_NETWORK),
                    NoDataViewFactory.TextOption.build(getString(R.string.no_network_tip)), null);
        }

        NoDataView nodata = noDataView;
        hideLoading();
        nodata.applyTheme();
        noDataView.setVisibility(View.VISIBLE);
    }

    public void showLoading() {
        if (loadingView != null) {
            loadingView.startFlashing();
        }
    }

    /**
     * 获取布局ID
     */
    protected abstract int getLayoutId();

    /**
     * Needs refreshListView and dataLoader from onViewCreated. In pull-to-refresh mode the loader
     * is not called here; the load comes from the OnRefreshListener2 that onViewCreated registers.
     */
    public void loadData() {
        if (isPullToRefreshEnabled()) {
            refreshListView.setRefreshing();
        } else {
            dataLoader.refresh();
        }
    }

    /**
     * 获取adapter实例
     */
    protected abstract BaseAdapter createAdapter();

    /**
     * 获取数据加载器
     */
    protected abstract PageListLoader<PAGE, MODEL> createDataLoader();

    /**
     * 返回true表示启用下拉刷新，否则禁用
     */
    protected boolean isPullToRefreshEnabled() {
        // Returning false sets the refresh mode to DISABLED and skips every onRefreshComplete
        // call.
        return true;
    }

    protected final ListView getListView() {
        return listView;
    }

    public final PageListLoader<PAGE, MODEL> getDataLoader() {
        return dataLoader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        // The layout must hold st_listview; loading_view and tips_layout may be absent and are
        // null-checked later.
        return ViewInflater.inflate(container,
                getLayoutId());
    }

    /**
     * Hook run right after a pull-down refresh has asked the loader to refresh.
     */
    protected void onRefresh() {

    }

    @Override
    public void onViewScroll(int state, int direction, int moveValue, int maxDistance) {
        // Forwards pull distance so the tip header can animate with the pull.
        if (tipsHelper != null) {
            tipsHelper.onPullScroll(refreshListView, state, direction, moveValue,
                    maxDistance);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Done first so tipsView and tipsText exist before any tip can be shown.
        initTipsView(view);
        loadingView = (LoadingFlashView) view.findViewById(R.id.loading_view);
        refreshListView = (PullToRefreshListView) view
                .findViewById(R.id.st_listview);
        listView = refreshListView.getRefreshableView();
        tipsHelper = new TipViewController(view.getContext());
        // The tip view becomes a real ListView header and is added before setAdapter, which older
        // Android ListView versions require.
        listView.addHeaderView(tipsHelper.getTipView());
        refreshListView.setOnViewScrollListener(this);
        headerView = ViewInflater.inflate(listView,
                R.layout.st_topic_listview_footer);
        loadMoreHelper = new AdStatusView(headerView
                .findViewById(R.id.load_more_layout)) {
            @Override
            protected void onActionClick() {
                dataLoader.load();
            }
        };
        // Hidden until a load state or message shows it.
        loadMoreHelper.hide();
        adapter = createAdapter();
        // Passing null lists makes the wrapper create its own empty header and footer lists.
        headerFooterAdapter = new HeaderFooterAdapter(adapter, null, null);
        headerFooterAdapter.addFooterView(headerView);
        listView.setAdapter(headerFooterAdapter);
        // Created after the adapter so the listener callbacks below always find one to fill.
        dataLoader = createDataLoader();
        dataLoader.addListener(this);
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVis, int visCnt,
                    int totalCnt) {
                // Nothing happens without a loader, with no rows yet, or when the loader has no
                // more pages.
                if ((dataLoader == null) || (adapter.getCount() <= 0)
                        || (!dataLoader.hasMore())) {
                    return;
                }

                // 无网络
                if (!NetworkUtils.isNetworkAvailable
                        (getContext())) {
                    loadMoreHelper
                            .showErrorMessage(R.string.network_error_tip);
                } else if (visCnt >= adapter.getCount()
                        && loadMoreHelper.getState() != 6) {
                    loadMoreHelper.showContent();
                } else if (firstVis + visCnt != totalCnt
                        || dataLoader.isLoading()) {
                    // 未到底部或者正在加载
                } else {
                    dataLoader.load();
                    // Subclasses hear about the scroll only when it started a page load.
                    onListScroll(view, firstVis, visCnt, totalCnt);
                }
            }

            @Override
            public void onScrollStateChanged(AbsListView absview,
                    int i) {
            }
        });

        if (isPullToRefreshEnabled()) {
            refreshListView
                    .setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
                        @Override
                        public void onPullDownToRefresh(
                                PullToRefreshBase<ListView> pulltorefreshbase) {
                            dataLoader.refresh();
                            onRefresh();
                        }

                        @Override
                        public void onPullUpToRefresh(
                                PullToRefreshBase<ListView> pulltorefreshbase) {
                        }
                    });
        } else {
            // Without pull-to-refresh no listener is set, so loadData goes straight to
            // dataLoader.refresh.
            refreshListView.setMode(PullToRefreshBase.Mode.DISABLED);
        }

        if (autoLoad) {
            loadData();
        }
    }

    protected void onListScroll(AbsListView view, int firstVis, int visCnt,
            int totalCnt) {
    }

    /**
     * Needs a live view, a tipsView and either a string or a positive resource id; a non-null
     * string wins over resId. Any pending hide is cancelled first, so a new tip is not cut short
     * by an old timer.
     */
    protected void showTips(String tip, int resId, boolean needHide,
            long showDuration) {
        if (!isViewValid()) {
            return;
        }
        if (tipsView == null || (tip == null && resId <= 0)) {
            return;
        }

        handler.removeCallbacks(hideTipsRunnable);

        if (tip != null) {
            tipsText.setText(tip);
        } else {
            tipsText.setText(resId);
        }

        ToastUtils.setViewVisibility(tipsView, View.VISIBLE);
        tipsHelper.playScaleAnimations(tipsView, tipsText, true);
        if (needHide) {
            handler.postDelayed(hideTipsRunnable, showDuration);
        }
    }

    protected void showTips(String tip, boolean needHide) {
        // Shows a string tip for 2000 ms before it hides itself.
        showTips(tip, 0, needHide, 2000);
    }

    // 加载数据出错
    @Override
    public void onError(boolean isAppend, Throwable error) {
        // Callbacks can arrive after the activity is gone, so they stop here instead of touching
        // views.
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // When isAppend is true the error uses the full-screen views; when false only the footer
        // offers a retry.
        if (isAppend) {
            String tips = null;

            // The server's own error text is preferred, and the generic network message is used
            // when it is missing or empty.
            if (error instanceof ApiError) {
                tips = ((ApiError) error).mErrorTips;
            }
            if (TextUtils.isEmpty(tips)) {
                tips = getResources().getString(R.string.network_error_tip);
            }

            if (isPullToRefreshEnabled()) {
                refreshListView.onRefreshComplete();
            }

            // With a loading view, the full no-data screen appears only when offline and the
            // loader holds no items; otherwise a floating tip is enough.
            if (loadingView != null) {
                hideLoading();
                if (NetworkUtils.isNetworkAvailable
                        (getActivity()) || !dataLoader.isEmpty()) {
                    showErrorTips(tips);
                } else {
                    showNoData();
                }
            } else {
                // Layouts without loading_view use the TipsUtils overlay and a toast instead.
                TipsUtils.hide(refreshListView, TipsType.LOADING);
                ToastUtils
                        .displayToastWithIcon(getActivity(), R.drawable.close_popup_textpage,
                                tips);
            }
        } else {
            loadMoreHelper.showRetry();
        }

    }

    // 开始加载数据
    @Override
    public void onLoading(boolean isAppend, boolean success) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // 仅首次加载显示加载中提示，检测是否为首次
        if (isAppend && adapter.isEmpty()) {
            if (loadingView != null) {
                showLoading();
            } else {
                TipsUtils.show(refreshListView, TipsType.LOADING);
            }
        } else if (!isAppend) {
            loadMoreHelper.showLoading();
        }
    }

    public void hideNoDataView() {
        // Hides the no-data view only when the network is back and it is visible.
        if ((NetworkUtils.isNetworkAvailable
                (getActivity())) && (noDataView != null) && noDataView.getVisibility() == View.VISIBLE) {
            ToastUtils.setViewVisibility(noDataView, View.GONE);
        }
    }

    protected void hideTips() {
        if (!isViewValid()) {
            return;
        }
        if (tipsView == null) {
            return;
        }

        // Cancels the timer so a manual hide and a scheduled one do not both run.
        handler.removeCallbacks(hideTipsRunnable);
        tipsHelper.slideOutView(tipsView);
    }

    @Override
    public void onStop() {
        if (noDataView != null) {
            // Releases the no-data view's resources whenever the fragment stops.
            noDataView.release();
        }

        super.onStop();
    }

    @Override
    public void onDestroy() {
        dataLoader.removeListener(this);
        // Passing null drops every pending callback and message, including a queued
        // hideTipsRunnable.
        handler.removeCallbacksAndMessages(null);
        if (tipsHelper != null) {
            tipsHelper.releaseAnimator();
        }
        super.onDestroy();
    }

    @Override
    public void handleMsg(Message msg) {

    }

    protected void initTipsView(View view) {
        tipsView = view.findViewById(R.id.tips_layout);
        if (tipsView != null) {
            // tipsText is set only when tipsView is found, matching the tipsView null checks in
            // showTips and hideTips.
            tipsText = (TextView) tipsView
                    .findViewById(R.id.tips_text);
        }
    }

    protected void showErrorTips(String tip) {
        showTips(tip, true);
    }

    // 加载数据完成
    @Override
    public void onLoaded(boolean isAppend, boolean autoReload) {
        if (getActivity() == null || getActivity().isFinishing()) {
            return;
        }

        // Ends the pull-to-refresh header only for loads reported with isAppend true.
        if (isAppend && isPullToRefreshEnabled()) {
            refreshListView.onRefreshComplete();
        }

        // Checked before setItems, so this looks at the rows from before the new data arrives.
        if (adapter.isEmpty()) {
            hideLoading();
            TipsUtils.hide(refreshListView,
                    TipsType.LOADING);
        }
        hideNoDataView();
        // Shows the end-of-list message once the loader reports no further pages.
        if (!dataLoader.hasMore()) {
            loadMoreHelper.showMessageResource(R.string.no_more_content);
        }

        // Data reaches the list only through ItemCollection.setItems. Other adapters receive
        // nothing, and when Logger.debug() is on this throws.
        if (adapter instanceof ItemCollection) {
            ((ItemCollection) adapter).setItems(dataLoader.getItems());
        } else {
            if (Logger.debug()) {
                throw new IllegalArgumentException(
                        "origin adapter must implement IPageListAdapter");
            }
        }

        // Notifying the wrapper makes the ListView recount headers, rows and the footer.
        headerFooterAdapter.notifyDataSetChanged();
    }

    /**
     * Created lazily by showNoData and released in onStop.
     */
    protected NoDataView noDataView;

    public boolean isDestroyed() {
        // Reads the destroyed flag kept by BaseFragment.
        return mStatusDestroyed;
    }

}
