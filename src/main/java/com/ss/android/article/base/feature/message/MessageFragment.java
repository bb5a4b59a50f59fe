/*
 * Shows a pull-to-refresh list of message or notification items fed by an update provider, plus a
 * top tip and a notify tip that slide in and hide on a timer. onCreateView picks the provider from
 * the update_type argument. onViewCreated wires the adapter and the listener classes and registers
 * this fragment as the provider's observer, which onDestroyView undoes. Loads start from
 * onFirstShow, a pull-down, reaching the bottom, the footer or an account change. The provider
 * reports back through onLoadStart and onResult, which copy its items into the shared list and
 * choose which tip to show.
 */
package com.ss.android.article.base.feature.message;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.model.TokenStore;
import com.ss.android.ad.open.AdOpener;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.article.base.feature.update.activity.UpdateDetailActivity;
import com.ss.android.article.base.feature.update.manager.BaseUpdateListManager;
import com.ss.android.article.base.feature.update.manager.UpdateManagerFactory;
import com.ss.android.article.base.feature.update.model.UpdateItemHolder;
import com.ss.android.article.base.ui.TipViewController;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.app.LifecycleMonitor;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.UrlBuilder;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.newmedia.util.OpenUrlUtils;
import com.ss.android.newmedia.widget.LoadMoreFooter;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements MessageListAdapter.OnItemActionListener, BaseUpdateListManager.ListObserver {
    protected Context context;
    protected TextView tipView;
    protected TextView emptyView;
    protected View rootView;
    protected TextView footerTitleView;
    protected TextView footerMessageView;
    protected UpdateMessageListManager dataProvider;
    protected AccountManager2 accountManager;
    protected AppData appConfig;
    protected MessageListAdapter adapter;
    protected PullToRefreshListView refreshView;
    protected ListView listView;
    protected LoadMoreHolder footerHolder;
    /**
     * The adapter receives this same list in onViewCreated, and refreshItems clears and refills it
     * in place; the final reference keeps both sides on one list.
     */
    protected final List<UpdateItemHolder<MessageModel>> items = new ArrayList();
    protected long userId;
    protected int updateType;
    private String subMsgType;
    private boolean fromMine = false;
    /**
     * Value of appConfig.isSystemDialogEnabled() as tracked by onResume; starts false.
     */
    protected boolean lastSwitchState = false;
    /**
     * Set only on an accepted requestData and cleared at the end of every onResult; while it is
     * true, the new-item count tip is suppressed.
     */
    protected boolean pendingRefresh = false;
    /**
     * Guards onFirstShow so the initial load runs once per fragment instance, because nothing
     * resets it.
     */
    private boolean initialLoaded = false;
    /**
     * Set when the fragment becomes visible before it is active; onResume then runs onFirstShow.
     */
    private boolean pendingResume = false;
    /**
     * Time of the last onResult. onScrolledToBottom does not auto-load within 1500 ms of it.
     */
    protected long lastLoadTime = 0;
    TextView notifyTipView;
    AdOpener notifyTip;
    TipViewController tipHelper;
    /**
     * Both hide tasks are single instances because removeCallbacks cancels a posted Runnable by
     * identity; a fresh instance per post could never be cancelled.
     */
    protected Runnable hideTipTask = new HideTopTipRunnable(this);
    Runnable hideNotifyTask = new HideNotifyTipRunnable(this);

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.accountManager = AccountManager2.getInstance();
        this.appConfig = AppData.getInstance3();
        this.context = getActivity();
    }

    protected int getRootLayoutId() {
        // updateType 4 picks the message layout; any other value picks the notification layout.
        return this.updateType == 4 ? ResourceIds.layout.message_list_fragment : ResourceIds.layout.notification_list_fragment;
    }

    protected int getFooterLayoutId() {
        return ResourceIds.layout.list_footer;
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(getRootLayoutId(), viewGroup, false);
        this.tipView = ((TextView) this.rootView.findViewById(ResourceIds.id.top_tip));
        this.emptyView = ((TextView) this.rootView.findViewById(ResourceIds.id.empty_view));
        this.refreshView = ((PullToRefreshListView) this.rootView.findViewById(ResourceIds.id.pull_refresh_list));
        this.listView = this.refreshView.getRefreshableView();
        // Inflated with listView as parent for its layout params but not attached; addFooterView
        // attaches it as a non-selectable row.
        View footerView = layoutInflater.inflate(getFooterLayoutId(), this.listView, false);
        this.footerTitleView = ((TextView) footerView.findViewById(ResourceIds.id.footer_title));
        this.footerMessageView = ((TextView) footerView.findViewById(ResourceIds.id.footer_message));
        View footerHolderView = footerView.findViewById(ResourceIds.id.footer_loading);
        this.footerHolder = new LoadMoreHolder(footerHolderView);
        this.listView.addFooterView(footerView, null, false);
        this.tipHelper = new TipViewController(this.rootView.getContext());
        // The tip controller's view is added as a list header, so it scrolls with the rows.
        this.listView.addHeaderView(this.tipHelper.getTipView());
        Bundle args = getArguments();
        // Without arguments userId stays -1. With arguments it becomes user_id, which a Bundle
        // returns as 0 when the key is missing.
        this.userId = -1;
        if (args != null) {
            this.fromMine = args.getBoolean("from_mine");
            this.userId = args.getLong("user_id");
            this.updateType = args.getInt("update_type");
            this.subMsgType = args.getString("sub_msg_type");
        }
        // updateType 4 gets the message provider for subMsgType; every other value, including the
        // default 0, gets the notification provider.
        if (this.updateType == 4) {
            this.dataProvider = UpdateManagerFactory.createMessageProvider(this.context, this.subMsgType);
        } else {
            this.dataProvider = UpdateManagerFactory.createNotificationProvider(this.context);
        }
        this.dataProvider.setFromHome(this.fromMine);
        return this.rootView;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.items.clear();
        // notify is false because the adapter does not exist yet, and a notify would dereference
        // it.
        refreshItems(false, -1);
        this.adapter = new MessageListAdapter(this.context, this.items, this.updateType, this);
        if (this.adapter instanceof AbsListView.RecyclerListener) {
            this.listView.setRecyclerListener(this.adapter);
        }
        if (this.adapter instanceof LifecycleMonitor) {
            registerLifeCycleMonitor(this.adapter);
        }
        this.listView.setAdapter(this.adapter);
        this.refreshView.setOnRefreshListener(new PullRefreshListener(this));
        this.refreshView.setOnScrollListener(new ListScrollListener(this));
        this.refreshView.setOnViewScrollListener(new ViewScrollListener(this));
        // With the adapter attached, the list is refilled, the adapter is notified and position 0
        // is selected.
        refreshItems(true, 0);
        // Syncs the pull header, the footer and the empty view with any load the provider already
        // has running.
        updateListState();
        // Pairs with removeObserver in onDestroyView.
        this.dataProvider.addObserver(this);
        this.pendingRefresh = false;
        this.notifyTipView = ((TextView) this.rootView.findViewById(ResourceIds.id.notify_tip));
        this.notifyTipView.setOnClickListener(new TipClickListener(this));
        if (this.updateType == 4) {
            this.emptyView.setText(getResources().getString(ResourceIds.string.message_empty));
        } else {
            this.emptyView.setText(getResources().getString(ResourceIds.string.notification_empty));
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser) {
            // When the fragment is not active yet, the first load waits in pendingResume until
            // onResume.
            if (isActive()) {
                onFirstShow();
            } else {
                this.pendingResume = true;
            }
        }
    }

    public void onFirstShow() {
        if (!this.initialLoaded) {
            // The provider's initial load runs first, then reload asks for a page through
            // requestData(false).
            this.dataProvider.loadInitial(2);
            reload();
        }
        this.initialLoaded = true;
    }

    /**
     * Hides the notify tip at once, without animation, and cancels its pending hide.
     */
    protected void hideTips() {
        if (this.notifyTipView != null) {
            this.notifyTipView.setVisibility(View.GONE);
            this.notifyTipView.removeCallbacks(this.hideNotifyTask);
        }
    }

    void hideTopTip() {
        // Reached from the posted hideTipTask, which can fire after the views are gone;
        // isViewValid covers that.
        if (isViewValid() && this.tipView != null) {
            this.tipHelper.slideOutView(this.tipView);
        }
    }

    final void hideNotifyTip() {
        if (isViewValid() && this.notifyTipView != null) {
            this.tipHelper.slideOutView(this.notifyTipView);
        }
    }

    /**
     * Only one tip shows at a time. The pending hide is cancelled so a new text gets its full
     * durationMs.
     */
    protected void showTip(String text, long durationMs) {
        if (isViewValid() && this.tipView != null && text != null) {
            hideTips();
            this.tipView.removeCallbacks(this.hideTipTask);
            this.tipView.setText(text);
            // The delay counts from this call; showTopTip passes 1500 ms.
            this.tipView.postDelayed(this.hideTipTask, durationMs);
            this.tipHelper.showView(this.tipView);
        }
    }

    protected void showTopTip(String text) {
        showTip(text, 1500);
    }

    protected void showErrorTip() {
        showTopTip(getString(ResourceIds.string.refresh_none_tip));
    }

    /**
     * While loading (loading true) the empty view is always hidden. Otherwise it is visible only when
     * items is empty.
     */
    protected void updateEmptyView(boolean loading) {
        if (isViewValid()) {
            if (loading) {
                this.emptyView.setVisibility(View.GONE);
            } else {
                this.emptyView.setVisibility(this.items.isEmpty() ? View.VISIBLE : View.GONE);
            }
        }
    }

    /**
     * A refreshing load shows the pull header and hides the footer. Any other load shows the
     * footer spinner. When idle, the pull header completes and the footer hides. The empty view is
     * updated in every case.
     */
    protected void updateListState() {
        boolean loading = this.dataProvider.isLoading();
        if (loading) {
            if (this.dataProvider.isRefreshing()) {
                if (this.refreshView != null) {
                    this.refreshView.setRefreshingWithoutListener();
                }
                this.footerHolder.hide();
            } else {
                this.footerHolder.showLoading();
            }
        } else {
            if (this.refreshView != null) {
                this.refreshView.onRefreshComplete();
            }
            this.footerHolder.hide();
        }
        updateEmptyView(loading);
    }

    /**
     * Called by ListScrollListener at the end of the list. Example: 3 s after a load, with more
     * pages, Wi-Fi loads at once, another network offers the manual footer, and no network leaves
     * the footer hidden.
     */
    protected void onScrolledToBottom() {
        if (!this.dataProvider.isLoading()) {
            this.footerHolder.hide();
            if (this.dataProvider.hasMore()) {
                // Right after a load, only offer the manual load-more footer
                if (System.currentTimeMillis() - this.lastLoadTime <= 1500) {
                    this.footerHolder.showMore();
                } else {
                    FragmentActivity activity = getActivity();
                    if (activity != null) {
                        if (NetworkUtils.isWifi(activity)) {
                            loadMore();
                        } else if (NetworkUtils.isNetworkAvailable(activity)) {
                            this.footerHolder.showMore();
                        }
                    }
                }
            }
        }
    }

    /**
     * Reached from onScrolledToBottom on Wi-Fi and from the footer's onLoadMore. It does nothing
     * when logged out, and only updateType 4 and 5 log an event label.
     */
    protected void loadMore() {
        if (this.accountManager.isLogin()) {
            if (this.updateType == 4) {
                reportEvent("more_message");
            } else if (this.updateType == 5) {
                reportEvent("more_notify");
            }
            this.dataProvider.refresh();
        }
    }

    /**
     * Only updateType 4 and 5 are reported, under the message or notification category.
     */
    protected void reportEvent(String label) {
        if (this.updateType == 4) {
            AdEventTracker.onEvent(getActivity(), "message", label);
        } else if (this.updateType == 5) {
            AdEventTracker.onEvent(getActivity(), "notification", label);
        }
    }

    /**
     * notifyTip is stored before the checks, so TipClickListener acts on the latest opener even
     * when nothing was shown. The method returns true on every path, which onResult uses to skip
     * its other tips.
     */
    protected boolean showNotifyTip(AdOpener adOpener) {
        if (isViewValid()) {
            this.notifyTip = adOpener;
            FragmentActivity activity = getActivity();
            if (!(activity == null || this.notifyTip == null || StringUtils.isEmpty(this.notifyTip.displayInfo))) {
                String text = this.notifyTip.displayInfo;
                long duration = this.notifyTip.displayDuration;
                this.notifyTipView.setText(text);
                if (this.tipView != null) {
                    // The top tip is hidden immediately and its hide is cancelled, so the two tips
                    // do not show together.
                    this.tipView.setVisibility(View.GONE);
                    this.tipView.removeCallbacks(this.hideTipTask);
                }
                this.notifyTipView.removeCallbacks(this.hideNotifyTask);
                // duration is given in seconds
                this.notifyTipView.postDelayed(this.hideNotifyTask, duration * 1000);
                this.tipHelper.showView(this.notifyTipView);
                // The impression is logged and the opener's tracking URLs are pinged only when the
                // tip was shown.
                AdEventTracker.onEvent(activity, "notify", "tips_show", this.notifyTip.adId, 0);
                OpenUrlUtils.trackUrls(this.notifyTip.trackUrls, getActivity());
            }
        }
        return true;
    }

    protected void reload() {
        // Every reload is a non-pull request, so it sets pendingRefresh to false when accepted.
        requestData(false);
    }

    /**
     * Replaces items with the provider's current list. Selection is applied only for 0 ≤ selection ≤
     * adapter count, so -1 just notifies.
     */
    protected void refreshItems(boolean notify, int selection) {
        this.items.clear();
        this.items.addAll(this.dataProvider.getItems());
        if (notify) {
            this.adapter.notifyDataSetChanged();
            // Example: with 10 adapter rows, selection 10 is applied and 11 is ignored.
            if (selection >= 0 && selection <= this.adapter.getCount()) {
                this.listView.setSelection(selection);
            }
        }
    }

    @Override
    public void onResume() {
        boolean switchState = false;
        super.onResume();
        // The visibility that setUserVisibleHint deferred is handled here once the fragment is
        // active.
        if (this.pendingResume) {
            this.pendingResume = false;
            onFirstShow();
        }
        // Because the two booleans differ here, switchState ends up equal to isSystemDialogEnabled(). The
        // adapter is notified only when the value did not change.
        if (this.lastSwitchState != this.appConfig.isSystemDialogEnabled()) {
            if (!this.lastSwitchState) {
                switchState = true;
            }
            this.lastSwitchState = switchState;
        } else if (this.adapter != null) {
            this.adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onItemAction(int viewId, int viewType, MessageModel messageModel) {
        if (Logger.isDebug()) {
            Logger.d("UpdateMessage", "onUpdateMessageViewClick");
        }
        // A tap is resolved in order: the extra view with an extraOpenUrl, then any openUrl, then
        // viewType. viewType 4 also needs a target and one of four content views.
        if (messageModel != null) {
            if (viewId == ResourceIds.id.message_extra && !StringUtils.isEmpty(messageModel.extraOpenUrl)) {
                OpenUrlUtils.openUrl(this.context, messageModel.extraOpenUrl);
            } else if (!StringUtils.isEmpty(messageModel.openUrl)) {
                OpenUrlUtils.openUrl(this.context, messageModel.openUrl);
            } else if (viewType == 4) {
                if ((viewId == ResourceIds.id.comment_content_layout || viewId == ResourceIds.id.message_content || viewId == ResourceIds.id.message_extra || viewId == ResourceIds.id.message_origin) && messageModel.target != null) {
                    if (messageModel.forumId > 0) {
                        // The scheme is "snssdk" followed by TokenStore's token; forumId goes into
                        // the thread_detail link as tid.
                        String scheme = "snssdk" + TokenStore.getToken();
                        UrlBuilder urlBuilder = new UrlBuilder(scheme + "://thread_detail/");
                        urlBuilder.addParam("tid", messageModel.forumId);
                        // For types 101 to 110 inclusive, the link also carries the commenter, the
                        // comment id, a flag to open the comment dialog and the refer value.
                        if (MessageModel.commentTypeRange.first.intValue() <= messageModel.type && MessageModel.commentTypeRange.second.intValue() >= messageModel.type) {
                            if (messageModel.user != null) {
                                urlBuilder.addParam("user_id", messageModel.user.userId);
                                urlBuilder.addParam("screen_name", messageModel.user.name);
                            }
                            urlBuilder.addParam("dongtai_comment_id", messageModel.dongtaiCommentId);
                            urlBuilder.addParam("show_comment_dialog", 1);
                            urlBuilder.addParam("refer", "click_message");
                        }
                        AdsAppBaseActivity.openUrl(this.context, urlBuilder.build(), null);
                    } else {
                        String userJson = null;
                        if (messageModel.user != null) {
                            // If serialization fails, userJson stays null and the detail screen is
                            // launched without user JSON.
                            try {
                                userJson = messageModel.user.toJson().toString();
                            } catch (Exception e) {
                            }
                        }
                        // Without a forum id, the update detail screen opens for dongtaiId, with
                        // userJson possibly null.
                        UpdateDetailActivity.launch(this.context, messageModel.dongtaiId, messageModel.createTime, null, 4, messageModel.dongtaiCommentId, userJson, false);
                    }
                    // Types 111 to 120 report a digg click, and 115 gets its own label. Types 101
                    // to 110 report a comment click. Other types report nothing.
                    if (MessageModel.diggTypeRange.first.intValue() <= messageModel.type && MessageModel.diggTypeRange.second.intValue() >= messageModel.type) {
                        if (messageModel.type == 115) {
                            reportEvent("click_digg_reply");
                        } else {
                            reportEvent("click_digg");
                        }
                    } else if (MessageModel.commentTypeRange.first.intValue() <= messageModel.type && MessageModel.commentTypeRange.second.intValue() >= messageModel.type) {
                        reportEvent("click_comment");
                    }
                }
            } else if (viewType != 5 || messageModel.target == null) {
            } else {
                if (messageModel.type == 3) {
                    if (!(viewId == ResourceIds.id.message_user || viewId == ResourceIds.id.message_extra)) {
                    }
                } else if (messageModel.type == 43) {
                    if (!(viewId == ResourceIds.id.message_user || viewId == ResourceIds.id.message_action || viewId == ResourceIds.id.message_extra || viewId == ResourceIds.id.message_origin)) {
                    }
                } else if (messageModel.type == 72) {
                    if (!(viewId == ResourceIds.id.message_user || viewId == ResourceIds.id.message_action || viewId == ResourceIds.id.message_extra || viewId == ResourceIds.id.message_origin)) {
                    }
                } else if (messageModel.type == 5) {
                    if (viewId != ResourceIds.id.message_user && viewId != ResourceIds.id.message_extra) {
                    }
                } else if (messageModel.type != 71) {
                }
            }
        }
    }

    /**
     * Loads new data for the current user only when the view is valid, isHidden() is false and the user
     * is logged in.
     */
    @Override
    public void onAccountChanged() {
        if (isViewValid()) {
            // The empty view is refreshed even when the fragment is hidden or the user is logged
            // out.
            updateEmptyView(this.dataProvider.isLoading());
        }
        if (isViewValid() && !isHidden() && this.accountManager.isLogin()) {
            this.dataProvider.setUserId(this.accountManager.getUserId());
            this.dataProvider.loadIfNeeded(2);
        }
    }

    @Override
    public void onResult(boolean hasData, int msgCode, int addSize, AdOpener adOpener) {
        if (isViewValid()) {
            // Emptiness is taken before refreshItems, so on a first fill of an empty list neither
            // the count tip nor the none tip appears.
            boolean isEmpty = this.items.isEmpty();
            if (hasData) {
                refreshItems(true, -1);
            }
            this.lastLoadTime = System.currentTimeMillis();
            // A positive msgCode shows the error tip and skips the count tip and the tab event.
            if (msgCode > 0) {
                showTopTip(getString(ResourceIds.string.refresh_error_tip));
            } else {
                if (addSize > 0) {
                    this.listView.setSelection(0);
                    // A non-null opener always replaces the count tip. Example: addSize 3, no
                    // opener, rows already present, pendingRefresh false: scroll to the top and
                    // show the count tip formatted with 3.
                    if (adOpener == null || !showNotifyTip(adOpener)) {
                        if (!(isEmpty || this.pendingRefresh)) {
                            showTopTip(String.format(getString(ResourceIds.string.refresh_count_tip), new Object[]{Integer.valueOf(addSize)}));
                        }
                    }
                } else if (addSize != 0 || hasData) {
                    if (adOpener != null) {
                        showNotifyTip(adOpener);
                    }
                } else if (adOpener == null || !showNotifyTip(adOpener)) {
                    if (!isEmpty) {
                        showErrorTip();
                    }
                }
                // A live MessageTabActvity host gets a ClearTipEvent: 2 for updateType 5, 0 for
                // subMsgType "comment", otherwise 1.
                if (!(this.context == null || !(this.context instanceof MessageTabActvity) || ((MessageTabActvity) this.context).isDestroyed())) {
                    MessageBus.post(new MessageTabActvity.ClearTipEvent(this.updateType == 5 ? 2 : "comment".equals(this.subMsgType) ? 0 : 1));
                }
            }
            updateListState();
        }
        // Cleared even when the view is gone, so the pull flag does not carry into the next
        // result.
        this.pendingRefresh = false;
    }

    @Override
    public void onLoadStart() {
        // The provider calls this when a load starts, so the spinners show before any result.
        if (isViewValid()) {
            updateListState();
        }
    }

    /**
     * Only an idle, online, logged-in request reaches the provider. Every rejected path calls g()
     * and shows a tip. pendingRefresh records pullRefresh for onLoadFinished.
     */
    protected void requestData(boolean pullRefresh) {
        if (isViewValid()) {
            // The checks run in order: busy, offline, logged out. Each rejection completes the
            // pull header so its spinner stops, then shows its own tip.
            if (this.dataProvider.isLoading()) {
                if (this.refreshView != null) {
                    this.refreshView.onRefreshComplete();
                }
                showTopTip(getString(ResourceIds.string.refreshing_tip));
            } else if (!NetworkUtils.isNetworkAvailable(getActivity())) {
                if (this.refreshView != null) {
                    this.refreshView.onRefreshComplete();
                }
                showTopTip(getString(ResourceIds.string.network_unavailable_tip));
            } else if (this.accountManager.isLogin()) {
                this.pendingRefresh = pullRefresh;
                this.dataProvider.loadPage(2);
            } else {
                if (this.refreshView != null) {
                    this.refreshView.onRefreshComplete();
                }
                showTopTip(getString(ResourceIds.string.not_logged_in_tip));
            }
        }
    }

    @Override
    public void onDestroyView() {
        // Stops provider callbacks from reaching this fragment once its views are gone, and frees
        // the tip animator.
        super.onDestroyView();
        if (this.dataProvider != null) {
            this.dataProvider.removeObserver(this);
        }
        if (this.tipHelper != null) {
            this.tipHelper.releaseAnimator();
        }
    }

    // Footer that triggers loading of the next page
    class LoadMoreHolder extends LoadMoreFooter {
        public LoadMoreHolder(View view) {
            super(view);
        }

        @Override
        protected void onLoadMore() {
            // A footer tap goes through the same login check and event logging as an automatic
            // load.
            MessageFragment.this.loadMore();
        }
    }
}
