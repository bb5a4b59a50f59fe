/*
 * Shows the user's subscribed entries in a pull-to-refresh list with a tips header, and an
 * empty-state view with an add-more card when there are none. The singleton subscription manager
 * holds the data and calls onSubscribeChanged when a sync ends; the fragment copies the manager's
 * cards into its adapter and closes the spinner once no sync is pending. Views are built in
 * onCreateView, and onActivityCreated then wires the adapter, manager and listeners; the refresh
 * methods need the manager, so they must run after that. Refreshes start from pulling down, tab
 * clicks, becoming the primary page, resuming with changed data and a login event bus message. The
 * listener classes in this package read the package-private fields directly.
 */
package com.ss.android.article.base.feature.subscribe.activity;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.ss.android.article.base.R;
import com.ss.android.article.base.app.AppData;
import com.ss.android.image.ImageCache;
import com.ss.android.article.base.feature.main.CategoryPage;
import com.ss.android.article.base.feature.main.MainPageCallback;
import com.ss.android.article.base.feature.subscribe.entry.SubscribeManager;
import com.ss.android.article.base.feature.subscribe.event.EnforceLoginSuccessEvent;
import com.ss.android.article.base.feature.subscribe.model.EntryImageProcessor;
import com.ss.android.article.common.share.entry.EntryItem;
import com.ss.android.article.base.feature.subscribe.model.SubscribeEntry;
import com.ss.android.article.base.feature.subscribe.model.SubscribeResult;
import com.ss.android.article.base.ui.TagView;
import com.ss.android.article.common.LazyValue;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.app.LifecycleMonitor;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.stats.MobClickCombiner;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.image.ImageLoader;
import com.ss.android.messagebus.MessageBus;
import com.ss.android.messagebus.Subscriber;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.adbrowser.RelativeTimeFormatter;
import com.ss.android.theme.NightModeHelper;
import com.ss.android.theme.ThemeResolver;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SubscribeFragment extends BaseFragment implements CategoryPage, SubscribeManager.SubscribeCallback
{
    private TextView emptyTitleView;

    private TextView emptyTextView;

    private TextView emptyHintView;
    
    private ImageView emptyIconView;

    private ViewGroup addMoreContainer;

    private TextView headerTitleView;

    /**
     * Shared by the add-more card and header-row taps in the list.
     */
    View.OnClickListener addMoreClickListener;

    /**
     * Set when a refresh is deferred until the view is valid again.
     */
    private boolean pendingRefresh = false;

    SubscribeManager subscriptionManager;

    EntryAdapter adapter;

    /**
     * Scratch list: the manager fills it, the adapter copies it, and it is cleared right after, so
     * it is normally empty between updates.
     */
    List<SubscribeEntry> entries = new ArrayList<SubscribeEntry>();

    View rootView;
    PullToRefreshListView pullToRefreshListView;
    ListView listView;
    private View headerView;
    private View emptyView;

    private AppData appData;

    /**
     * Theme currently applied to the fragment's own views; it starts as false in onCreateView and
     * is compared with the app setting on each resume.
     */
    private boolean isNight;

    private boolean isSubscribedTab = false;

    private Map<String, String> params = new HashMap<String, String>();

    private Context context;

    /**
     * Needs emptyView, headerView, appData and isSubscribedTab to be set already, which is why
     * onCreateView calls it last. The "plus" title variants are used only when the category menu
     * flag is set and this is the subscribed tab; otherwise the plain titles are shown.
     */
    private void initViews()
    {
        emptyTitleView = (TextView) emptyView.findViewById(R.id.empty_title_tv);
        emptyTextView = (TextView) emptyView.findViewById(R.id.empty_text_tv);
        emptyHintView = (TextView) emptyView.findViewById(R.id.empty_hint_tv);
        emptyIconView = (ImageView) emptyView.findViewById(R.id.empty_icon_iv);
        addMoreContainer = (ViewGroup) emptyView.findViewById(R.id.add_header);
        headerTitleView = (TextView) headerView.findViewById(R.id.header_title_tv);

        if (appData.isCategoryMenuFlagSet()) {
            headerTitleView.setText(isSubscribedTab ? R.string.sub_tips_title_plus : R.string.sub_tips_title);
            emptyTitleView.setText(isSubscribedTab ? R.string.empty_title_plus : R.string.empty_title);
        } else {
            headerTitleView.setText(R.string.sub_tips_title);
            emptyTitleView.setText(R.string.empty_title);
        }
    }

    /**
     * Adapter for the entry rows. It keeps its own copy of the entries, binds icons through an
     * image loader that follows the host lifecycle, and clears recycled rows so a scrapped view
     * keeps no stale icon or entry.
     */
    static class EntryAdapter extends BaseAdapter implements AbsListView.RecyclerListener, LifecycleMonitor
    {

        private Context context;

        private List<SubscribeEntry> entryList = new ArrayList<SubscribeEntry>();

        private ImageCache subscribeImageLoader;
        private TaskInfo httpHelper;
        private ImageLoader imageLoader;

        private Resources resources;

        public EntryAdapter(Context context, Collection<SubscribeEntry> entries)
        {

            // A null collection is allowed and gives an empty adapter, as onActivityCreated does.
            if (entries != null) {
                entryList.addAll(entries);
            }

            subscribeImageLoader = new ImageCache(context);
            httpHelper = new TaskInfo();
            final int dividerHeight = context.getResources().getDimensionPixelSize(R.dimen.sub_entry_divider_height);
            final int defaultColumnWidth = context.getResources().getDimensionPixelSize(R.dimen.sub_entry_icon_size);
            final int borderSize = context.getResources().getDimensionPixelSize(R.dimen.middle_icon_default_radius);
            // The icon size is used as the loader's image width, and the processor also gets the
            // divider height and the default icon radius.
            imageLoader = new ImageLoader(R.drawable.bg_night, httpHelper, subscribeImageLoader,
                    defaultColumnWidth, false, new EntryImageProcessor(defaultColumnWidth, dividerHeight, borderSize));
            timeFormatter = new RelativeTimeFormatter(context);
            this.context = context;
            resources = context.getResources();
        }

        public SubscribeEntry getEntry(int position)
        {
            return entryList.get(position);
        }

        /**
         * Rows without a ViewHolder tag, such as header views, are left as they are.
         */
        public void updateViewBadge(View view)
        {
            if (view == null) {
                return;
            }
            Object object = view.getTag();
            ViewHolder viewHolder = null;
            if (object instanceof ViewHolder) {
                viewHolder = (ViewHolder) object;
            }

            if (viewHolder != null) {
                bindBadge(viewHolder);
            }
        }

        /**
         * holder.isNight is null for a new holder, so the first bind always styles the row; later
         * binds restyle only when the mode flag differs from the one last applied. The flag is the
         * same app setting the fragment checks.
         */
        protected void applyNightTheme(ViewHolder holder)
        {
            if (holder == null) {
                return;
            }

            boolean isNight = AppData.getInstance3().isSystemDialogEnabled();

            if (holder.isNight != null && holder.isNight.booleanValue() == isNight) {
                return;
            }

            holder.isNight = isNight;

            ColorFilter grayFilter = isNight ? MediaUtils.getGrayColorFilter() : null;
            holder.iconView.setColorFilter(grayFilter);

            holder.nameView.setTextColor(resources.getColor(ThemeResolver.getResId(R.color.title_color, isNight)));
            holder.descView.setTextColor(resources.getColor(ThemeResolver.getResId(R.color.subscript_color, isNight)));
            holder.timeView.setTextColor(resources.getColor(ThemeResolver.getResId(R.color.subscript_color, isNight)));
            holder.dividerView.setBackgroundColor(resources.getColor(ThemeResolver.getResId(R.color.list_divider, isNight)));
            holder.badgeView.updateColors();
            NightModeHelper.applyNightMode(holder.rootView, isNight);
        }

        /**
         * Copies the collection, so callers may clear their own list afterwards without changing
         * what is shown.
         */
        public void setEntries(Collection<SubscribeEntry> entries)
        {
            entryList.clear();
            entryList.addAll(entries);
            notifyDataSetChanged();
        }

        static private class ViewHolder
        {
            public View rootView;
            public ImageView iconView;
            public TextView nameView;
            public TextView descView;
            public TextView timeView;
            public ImageView dividerView;
            public SubscribeEntry entry;
            /**
             * Theme last applied to this row; null until the first bind.
             */
            public Boolean isNight;
            private TagView badgeView;
        }

        /**
         * A markedNew entry shows "NEW" even if it also has unread items; otherwise a positive
         * unreadCount shows the number. With neither, the badge is INVISIBLE, so the row keeps its
         * layout. A holder with no entry, such as one cleared on recycling, is skipped.
         */
        void bindBadge(ViewHolder viewHolder)
        {
            if (viewHolder == null || viewHolder.entry == null) {
                return;
            }
            SubscribeEntry entry = viewHolder.entry;

            if (entry.unreadCount > 0 || entry.markedNew) {
                viewHolder.badgeView.setVisibility(View.VISIBLE);
                if (entry.markedNew) {
                    viewHolder.badgeView.setDrawText("NEW");
                } else {
                    viewHolder.badgeView.setNumber(entry.unreadCount);
                }
            } else {
                viewHolder.badgeView.setVisibility(View.INVISIBLE);
            }
        }

        /**
         * The adapter is registered as a lifecycle monitor, so the host drives these calls: stop
         * on stop, resume on resume and destroy the loader on destroy.
         */
        @Override
        public void onDestroyed()
        {
            if (imageLoader != null) {
                imageLoader.destroy();
            }
        }

        @Override
        public void onStopped()
        {
            if (imageLoader != null) {
                imageLoader.stop();
            }
        }

        @Override
        public void onResumed()
        {
            if (imageLoader != null) {
                imageLoader.resume();
            }
        }

        @Override
        public void onPaused()
        {
            return;
        }

        @Override
        public int getCount()
        {
            return entryList.size();
        }

        @Override
        public Object getItem(int position)
        {
            return getEntry(position);
        }

        @Override
        public long getItemId(int position)
        {
            // Ids are just positions and change when the list is replaced.
            return position;
        }

        protected RelativeTimeFormatter timeFormatter;

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            View v = convertView;
            ViewHolder holder;
            // Only newly inflated views get a holder, so a recycled convertView is assumed to
            // carry one in its tag.
            if (v == null) {
                v = LayoutInflater.from(parent.getContext()).inflate(R.layout.subscribe_item, parent, false);
                holder = new ViewHolder();
                holder.rootView = v.findViewById(R.id.content);
                holder.iconView = (ImageView) v.findViewById(R.id.icon_image);
                holder.nameView = (TextView) v.findViewById(R.id.name_text);
                holder.descView = (TextView) v.findViewById(R.id.desc_text);
                holder.timeView = (TextView) v.findViewById(R.id.time_text);
                holder.dividerView = (ImageView) v.findViewById(R.id.divider);
                holder.badgeView = (TagView) v.findViewById(R.id.tv_badge);
                v.setTag(holder);

            }

            SubscribeEntry entry = entryList.get(position);
            EntryItem item = entry.entryItem;
            holder = (ViewHolder) v.getTag();
            holder.entry = entry;
            imageLoader.bindImage(holder.iconView, item.mIconUrl);
            holder.nameView.setText(item.mName);
            holder.descView.setText(entry.description);

            // A non-positive update time leaves the time text empty; a positive value is
            // multiplied by 1000 before formatting.
            if (entry.updateTime > 0) {
                String time = timeFormatter.formatTime(entry.updateTime * 1000);
                holder.timeView.setText(time);
            } else {
                holder.timeView.setText("");
            }

            // The divider is hidden only under the last row: with 3 entries, position 2 is
            // INVISIBLE.
            holder.dividerView.setVisibility(position == getCount() - 1 ? View.INVISIBLE : View.VISIBLE);
            bindBadge(holder);
            applyNightTheme(holder);

            return v;
        }

        @Override
        public void onMovedToScrapHeap(View view)
        {
            if (view == null) {
                return;
            }
            Object viewTag = view.getTag();
            ViewHolder viewHolder = null;
            if (viewTag instanceof ViewHolder) {
                viewHolder = (ViewHolder) viewTag;
            }

            if (viewHolder != null) {
                // The icon's tag and image are cleared along with the entry, so a recycled row
                // shows no old icon and bindBadge skips it until getView binds it again.
                viewHolder.iconView.setTag(null);
                viewHolder.iconView.setImageDrawable(null);
                viewHolder.entry = null;
            }
        }

    }

    private void onSubscriptionChanged()
    {}

    /**
     * reset() is always called, but a refresh starts only when no sync is pending, groups are
     * cached and the network is up; in that case it requests a refresh with reason 5 and flushes
     * the manager.
     */
    private void refreshIfNeeded()
    {
        if (subscriptionManager != null) {
            subscriptionManager.reset();

            if (!subscriptionManager.hasPendingSync() && subscriptionManager.hasCachedGroups()
                    && NetworkUtils.isNetworkAvailable(getActivity())) {
                subscriptionManager.refreshIfNeeded(5);
                subscriptionManager.flush();
            }
        }
    }

    /**
     * pull to refresh
     * 
     */
    boolean pullRefresh()
    {
        // Returns true whenever an activity and network exist, even if a sync is already running;
        // RefreshListener then leaves the spinner open, and the running sync's onSubscribeChanged
        // closes it. Only with no sync pending is a new refresh requested and the host told that
        // loading started.
        boolean ret = false;
        FragmentActivity activity = getActivity();
        if (activity != null && NetworkUtils.isNetworkAvailable(activity)) {
            if (!subscriptionManager.hasPendingSync()) {
                reportClick("pull_refresh");
                subscriptionManager.refreshIfNeeded(1);
                notifyHostRefreshDone();
            }
            ret = true;
        }

        return ret;
    }

    /**
     * Check night mode change, and apply theme.
     */
    public void checkNightModeChange()
    {
        // Since isNight starts false, a first resume in night mode applies the night theme; in day
        // mode nothing is applied until the setting changes. The adapter refresh makes rows run
        // applyNightTheme again.
        if (!isViewValid()) {
            return;
        }

        boolean newNight = appData.isSystemDialogEnabled();

        if (this.isNight != newNight) {
            this.isNight = newNight;
            applyTheme(getResources(), newNight);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // emptyView is added to the list's parent so it is in the view tree; ListView.setEmptyView
        // only toggles its visibility.
        View rootView = inflater.inflate(R.layout.subscribe_fragment, container, false);
        emptyView = inflater.inflate(R.layout.subscribe_empty_layout, container, false);
        this.rootView = rootView;

        pullToRefreshListView = (PullToRefreshListView) rootView.findViewById(R.id.subscribe_list);
        pullToRefreshListView.setScrollingWhileRefreshingEnabled(true);
        listView = pullToRefreshListView.getRefreshableView();
        ((ViewGroup) listView.getParent()).addView(emptyView);
        listView.setEmptyView(emptyView);

        headerView = inflater.inflate(R.layout.sub_header_layout, listView, false);

        appData = AppData.getInstance3();
        isNight = false;
        // The tab value is read once per view creation, so initViews picks the titles for this
        // tab.
        isSubscribedTab = LazyValue.getValue() == 2;

        initViews();
        return rootView;
    }

    /**
     * Lets a MainPageCallback host re-read isLoading and isPullToRefreshing after a refresh starts
     * or ends.
     */
    void notifyHostRefreshDone()
    {
        FragmentActivity activity = getActivity();

        if (activity instanceof MainPageCallback) {
            ((MainPageCallback) activity).onLoadingStatusChanged(this);
        }
    }

    /**
     * Needs the views from onCreateView; each resource id is resolved for day or night through
     * ThemeResolver before use.
     */
    protected void applyTheme(Resources res, boolean nightMode)
    {
        headerTitleView.setTextColor(res.getColor(ThemeResolver.getResId(R.color.sub_header_title_text, nightMode)));

        emptyTitleView.setTextColor(res.getColor(ThemeResolver.getResId(R.color.sub_empty_title_text, nightMode)));

        RelativeLayout header = (RelativeLayout) headerView.findViewById(R.id.header_tips);

        ToastUtils.setViewBackground(header, ThemeResolver.getResId(R.drawable.card_background, nightMode));
        ToastUtils.setViewBackground(addMoreContainer, ThemeResolver.getResId(R.drawable.card_background, nightMode));

        emptyTextView.setTextColor(res.getColor(ThemeResolver.getResId(R.color.sub_empty_text, nightMode)));
        emptyHintView.setTextColor(res.getColor(ThemeResolver.getResId(R.color.sub_empty_text, nightMode)));
        emptyIconView.setImageResource(ThemeResolver.getResId(R.drawable.empty_icon_subscribe, nightMode));

        rootView.setBackgroundResource(ThemeResolver.getResId(R.color.sub_background, nightMode));
        emptyView.setBackgroundResource(ThemeResolver.getResId(R.color.sub_empty_background, nightMode));

        pullToRefreshListView.getLoadingLayoutProxy().setTextColor(
                res.getColor(ThemeResolver.getResId(R.color.pull_refresh_text, nightMode)));
        pullToRefreshListView.getLoadingLayoutProxy().setLoadingDrawable(
                res.getDrawable(ThemeResolver.getResId(R.drawable.pull_refresh_arrow, nightMode)));
        pullToRefreshListView.getLoadingLayoutProxy().setProgressDrawable(
                res.getDrawable(ThemeResolver.getResId(R.drawable.pull_refresh_spinner, nightMode)));
        pullToRefreshListView.getLoadingLayoutProxy().setTheme(nightMode);
    }

    @Override
    public void onSubscribeChanged(SubscribeResult result)
    {
        // Callbacks can arrive after the view is gone, since the manager is a singleton; they are
        // dropped then.
        if (!isViewValid()) {
            return;
        }

        // For type 1 with error code 0, the list is rebuilt from the manager's cards, and a
        // refreshFlag of 1 also scrolls to the top. Types 1 and 5 both end the spinner only once
        // no sync is pending, and both notify the host; other types are ignored.
        if (result.type == 1) {
            if (result.errorCode == 0) {
                entries.clear();
                subscriptionManager.fillCards(entries);
                adapter.setEntries(entries);
                onSubscriptionChanged();

                // The adapter holds its own copy, so clearing the scratch list leaves the shown
                // rows as they are.
                entries.clear();
                adapter.notifyDataSetChanged();

                if (result.refreshFlag == 1) {
                    listView.setSelection(0);
                }
            }

            if (!subscriptionManager.hasPendingSync()) {
                if (pullToRefreshListView.isRefreshing()) {
                    pullToRefreshListView.onRefreshComplete();
                }
            }
            notifyHostRefreshDone();

        } else if (result.type == 5) {
            if (!subscriptionManager.hasPendingSync()) {
                if (pullToRefreshListView.isRefreshing()) {
                    pullToRefreshListView.onRefreshComplete();
                }
            }
            notifyHostRefreshDone();
        }
    }

    @Override
    public int getPageMode()
    {
        return 1;
    }

    @Override
    public int getPageStyle()
    {
        return 0;
    }

    /**
     * Loading means the manager has a sync pending; before onActivityCreated sets the manager this
     * is false.
     */
    @Override
    public boolean isLoading()
    {
        if (subscriptionManager != null) {
            return subscriptionManager.hasPendingSync();
        }
        return false;
    }

    @Override
    public boolean isPullToRefreshing()
    {
        return isLoading();
    }

    void reportClick(String label)
    {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AdEventTracker.onEvent(activity, "subscription", label);
        }
    }

    /**
     * Both reporters log under the "subscription" category and drop the event when the fragment
     * has no activity.
     */
    void reportEvent(String label, long value)
    {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            AdEventTracker.onEvent(activity, "subscription", label, value, 0L);
        }
    }

    @Override
    public String getCategory()
    {
        return "subscription";
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        this.context = getActivity();
        MessageBus.register(this);
        // The header is added before setAdapter, which older ListView versions require; it takes
        // list position 0, so ItemClickListener offsets entry positions by the header count.
        listView.addHeaderView(headerView, null, true);
        adapter = new EntryAdapter(context, null);
        listView.setAdapter(adapter);
        // The adapter also listens for recycled rows and for host lifecycle events that drive its
        // image loader.
        listView.setRecyclerListener(adapter);
        registerLifeCycleMonitor(adapter);

        subscriptionManager = SubscribeManager.getInstance();
        subscriptionManager.addListener(this);

        addMoreClickListener = new AddMoreClickListener(this);
        addMoreContainer.setOnClickListener(addMoreClickListener);

        pullToRefreshListView.setOnRefreshListener(new RefreshListener(this));
        listView.setOnItemClickListener(new ItemClickListener(this));

        subscriptionManager.fillCards(entries);
        onSubscriptionChanged();

        // With no cards, a reason 5 refresh is requested only if this page is the host's primary
        // one and the manager has no cached entries; with cards, they go straight to the adapter.
        if (entries.isEmpty()) {
            // try to refresh only when host tab is active.
            if (isHostTabActive() && !subscriptionManager.hasCachedEntries()) {
                subscriptionManager.refreshIfNeeded(5);
            }
        } else {
            adapter.setEntries(entries);
            adapter.notifyDataSetChanged();
        }
        entries.clear();

        if (context instanceof MainPageCallback) {
            ((MainPageCallback) context).onPageCreated(this);
        }

        // The data-changed flag is cleared and a pull refresh is attempted on every creation, so
        // resuming right after does not refresh again.
        if (subscriptionManager != null) {
            subscriptionManager.setDataChanged(false);
            pullRefresh();
        }
    }

    /**
     * Runs only with an activity, network and no pending sync. pos 1 logs "tab_refresh" and uses
     * reason 3; pos 2 logs nothing and uses reason 2; any other pos logs "refresh" and uses reason
     * 2.
     */
    @Override
    public void handleRefreshClick(int pos)
    {
        FragmentActivity activity = getActivity();
        if (activity != null && NetworkUtils.isNetworkAvailable(activity) && !subscriptionManager.hasPendingSync()) {
            int reason = 2;
            if (pos == 1) {
                reportClick("tab_refresh");
                reason = 3;
            } else if (pos != 2) {
                reportClick("refresh");
            }

            subscriptionManager.refreshIfNeeded(reason);
            notifyHostRefreshDone();
        }
    }

    /**
     * Defaults to true when the activity is not a MainPageCallback, including when there is no
     * activity.
     */
    boolean isHostTabActive()
    {
        FragmentActivity activity = getActivity();

        boolean ret = true;

        if (activity instanceof MainPageCallback) {
            ret = ((MainPageCallback) activity).isPrimaryPage(this);
        }

        return ret;
    }

    @Override
    public void onSetAsPrimaryPage(int pos)
    {
        // Position 1 toggles the user-visible hint here and in onUnsetAsPrimaryPage.
        if (pos == 1 && !getUserVisibleHint()) {
            params.clear();
            setUserVisibleHint(true);
        }

        // Without a valid view the refresh is deferred; onResume runs it if this page is still the
        // primary one.
        if (!isViewValid()) {
            pendingRefresh = true;
        } else {
            pendingRefresh = false;
            refreshIfNeeded();

            // The data-changed flag is cleared before pullRefresh so that a later resume or
            // reselection does not refresh again for the same change.
            if (subscriptionManager != null && subscriptionManager.isDataChanged()) {
                subscriptionManager.setDataChanged(false);
                pullRefresh();
            }

            MobClickCombiner.onMobV3(BaseAppData.getInstance2().mContext, Integer.valueOf(0), "", Long.valueOf(0L), "");
        }
    }

    @Override
    public void onUnsetAsPrimaryPage(int pos)
    {
        if (pos == 1 && getUserVisibleHint()) {
            setUserVisibleHint(false);
        }

    }

    @Override
    public void onResume()
    {
        super.onResume();
        // The theme check comes first so that rows refreshed below are drawn in the current mode.
        checkNightModeChange();

        if (pendingRefresh) {
            pendingRefresh = false;
            if (isHostTabActive()) {
                refreshIfNeeded();
            }
        }

        if (subscriptionManager != null && subscriptionManager.isDataChanged()) {
            subscriptionManager.setDataChanged(false);
            pullRefresh();
        }

        MobClickCombiner.onMobV3(BaseAppData.getInstance2().mContext, Integer.valueOf(0), "", Long.valueOf(0L), "");
    }

    @Override
    public void onDestroyView()
    {
        // The listener is removed before the views go, so the singleton manager stops calling back
        // into this fragment.
        SubscribeManager.getInstance().removeListener(this);
        super.onDestroyView();
        MessageBus.unregister(this);
    }

    @Subscriber
    public void onEnforceLoginSuccess(EnforceLoginSuccessEvent event)
    {
        // The refresh state is set on the main thread after a 2000 ms delay; RefreshRunnable
        // checks again that the fragment still has an activity and list.
        Handler h = new Handler(Looper.getMainLooper());
        h.postDelayed(new RefreshRunnable(this), 2000);
    }
}
