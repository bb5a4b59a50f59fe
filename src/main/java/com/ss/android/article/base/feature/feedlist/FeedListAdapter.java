/*
 * Adapter for a feed of CellRef items. It hands each row's view and view type to a list of
 * FeedCell sections, which are built from a static registry of classes and sorted by their
 * getPosition. When grouping is on, it splits the items into one header per calendar day and draws
 * each header itself. It passes resume, pause, stop and destroy to every section and to the
 * FeedCellManager tag of each visible row. It chooses an image policy and a preload count from the
 * network type and app settings. Follow results and ad updates arrive as WeakHandler messages in
 * handleMsg. The items list is shared by reference with the AdapterContext that every section
 * receives.
 */
package com.ss.android.article.base.feature.feedlist;

import android.animation.Animator;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.ColorFilter;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.model.Placeholder;
import com.ss.android.account.model.SpipeUser;
import com.ss.android.account.tasks.UserListManager;
import com.ss.android.action.ActionListener;
import com.ss.android.action.cell.ActionBaseCell;
import com.ss.android.action.cell.ActionGroup;
import com.ss.android.action.cell.ActionGroupManager;
import com.ss.android.action.cell.BaseCellAdapter;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.detail.presenter.DetailActionHelper;
import com.ss.android.article.base.feature.feed.FeedCellManager;
import com.ss.android.article.base.feature.feed.FeedDataListener;
import com.ss.android.article.base.feature.feed.model.CellAdData;
import com.ss.android.article.base.feature.feed.cell.FeedCellHolder;
import com.ss.android.article.base.feature.feed.presenter.ArticleFeedPresenter;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.share.ShareHelper;
import com.ss.android.article.base.imageutil.JsonBuilder;
import com.ss.android.article.base.ui.ScaleBadgeImageView;
import com.ss.android.common.app.ForwardHost;
import com.ss.android.common.app.LifecycleMonitor;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.feed.res.ArrayRes;
import com.ss.android.feed.res.ColorRes;
import com.ss.android.feed.res.DrawableRes;
import com.ss.android.feed.res.IdRes;
import com.ss.android.feed.res.LayoutRes;
import com.ss.android.feed.res.StringRes;
import com.ss.android.image.loader.LoadImagePolicy;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.activity.model.BottomBarListener;
import com.ss.android.newmedia.adbrowser.ToastDialog;
import com.ss.android.presenter.adapter.ItemsHolder;
import com.ss.android.theme.ThemeResolver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class FeedListAdapter extends BaseCellAdapter<Long> implements AbsListView.RecyclerListener,
        WeakHandler.IHandler, FeedDataListener, LifecycleMonitor, ItemsHolder<CellRef> {

    /**
     * Static, so it is shared by every adapter instance: a class registered through any adapter is
     * built by every adapter constructed later. Being a HashSet, it ignores duplicates and has no
     * fixed order, which is why setupSections sorts the instances afterwards.
     */
    public static Set<Class<?>> sectionClasses = new HashSet();
    /**
     * May be null; isActive then treats the list as visible.
     */
    final FeedAdapterCallback callback;
    /**
     * Kept in ascending getPosition order. In getView and getDataItemViewType the first section to
     * claim a row wins.
     */
    public List<FeedCell> subAdapters = new ArrayList(8);
    public long concernId;
    public String categoryId;
    public int referType;
    public String localCity;
    /**
     * A single instance is given to every section as its listener. It holds the same items list
     * object as this adapter, so setItems is seen by the sections without copying.
     */
    AdapterContext adapterContext;
    /**
     * Built lazily by getActionBinding and cached. reloadLocalCity clears it so that the next call
     * builds a group for the new city.
     */
    private ActionGroup actionBinding;
    ColorFilter colorFilter;
    ColorFilter altColorFilter;
    private ForwardHost host;
    protected WeakHandler recycleHelper;
    AccountManager2 accountManager;
    private LayoutInflater inflater;
    protected Resources resources;
    private String[] weekdayNames;
    private final List<CellRef> items;
    private final Calendar calendar;
    protected View rootView;
    final NetworkStatusMonitor networkMonitor;
    /**
     * Last value passed to setScrollIdle. Only a change of value triggers the pass over the
     * visible children.
     */
    AtomicBoolean scrolling;
    /**
     * Set by onDestroyed. preloadAt returns false from then on.
     */
    boolean destroyed;
    private boolean groupingEnabled;
    /**
     * Keyed by row view. onMovedToScrapHeap cancels the animator of a recycled view.
     * ConcurrentHashMap rejects null keys and values, so putAnimator with a null argument throws.
     */
    private Map<View, Animator> animators;
    AppData appConfig;
    /**
     * Read again from getListCommentMode on every notifyDataSetChanged.
     */
    int pageSize;
    /**
     * preloadAt picks one of these three counts by network type and image mode. loadPreloadConfig
     * fills them in the constructor and on every resume.
     */
    int preloadDefault;
    int preloadAlt;
    int preloadLimited;

    public FeedListAdapter(Context context, FeedAdapterCallback callback, NetworkStatusMonitor monitor, View rootView,
                           ForwardHost host, int listType, ScaleBadgeImageView badgeView,
                           ActionListener actionListener, ShareHelper shareHelper, DetailActionHelper detailHelper,
                           String categoryId) {
        // Uses flag 0 and referType 1.
        this(context, callback, monitor, rootView, host, listType, badgeView, actionListener, shareHelper, detailHelper,
                categoryId, 0, 1);
    }

    public FeedListAdapter(Context context, FeedAdapterCallback callback, NetworkStatusMonitor monitor, View rootView,
                           ForwardHost host, int listType, ScaleBadgeImageView badgeView,
                           ActionListener actionListener, ShareHelper shareHelper, DetailActionHelper detailHelper,
                           String categoryId, int flag, int referType) {
        super(context);
        this.scrolling = new AtomicBoolean(false);
        this.destroyed = false;
        this.groupingEnabled = false;
        this.animators = new ConcurrentHashMap();
        this.pageSize = 0;
        this.preloadDefault = 0;
        this.preloadAlt = 0;
        this.preloadLimited = 0;
        // One Calendar reused by every bindView call. bindView moves its time several times while
        // comparing days.
        this.calendar = Calendar.getInstance();
        this.appConfig = AppData.getInstance3();
        this.accountManager = AccountManager2.getInstance();
        this.rootView = rootView;
        this.host = host;
        // Messages sent to this handler reach handleMsg. The handler is also placed in the
        // AdapterContext so that sections can post to it.
        this.recycleHelper = new WeakHandler(this);
        this.callback = callback;
        this.categoryId = categoryId;
        this.networkMonitor = monitor;
        this.inflater = LayoutInflater.from(context);
        this.items = new ArrayList();
        this.resources = this.context.getResources();
        // bindView indexes this array with DAY_OF_WEEK minus 1, so index 0 is Sunday's name.
        this.weekdayNames = context.getResources().getStringArray(ArrayRes.week_days);
        this.pageSize = this.appConfig.getListCommentMode();
        this.colorFilter = MediaUtils.getGrayColorFilter();
        this.altColorFilter = AppData.getColorFilter();
        this.referType = referType;
        // Must run after appConfig is assigned, since it reads the counts from it.
        this.loadPreloadConfig();
        // Classes must be registered before setupSections, which builds only what is in the static
        // set at that moment.
        this.registerSection(ArticleFeedPresenter.class);

        // Loaded by name. If the class is not present, the stack trace is printed and the adapter
        // works without that section.
        try {
            this.registerSection(Class.forName("com.ss.android.wenda.adapter.WendaAnswerAdapter"));
        } catch (ClassNotFoundException ex) {
            ex.printStackTrace();
        }

        // Every field is filled before setupSections, so each section receives a complete context.
        AdapterContext ac = this.adapterContext = new AdapterContext();
        ac.context = this.context;
        ac.callback = this.callback;
        ac.recycleHelper = this.recycleHelper;
        ac.referType = this.referType;
        ac.items = this.items;
        ac.listType = listType;
        ac.categoryId = categoryId;
        ac.flags = flag;
        ac.networkMonitor = this.networkMonitor;
        ac.badgeView = badgeView;
        ac.actionListener = actionListener;
        ac.shareHelper = shareHelper;
        ac.detailHelper = detailHelper;
        ac.toastDialog = new ToastDialog(this.context);
        this.setupSections(ac);
    }

    /**
     * Creates one instance of each registered class through its no-argument constructor and
     * attaches the shared context as its listener. A class that cannot be instantiated or accessed
     * is skipped after its stack trace is printed. The final sort fixes the order in which
     * sections are asked to claim rows.
     */
    private void setupSections(AdapterContext ac) {
        Iterator iterator = sectionClasses.iterator();

        while (iterator.hasNext()) {
            Class<?> sc = (Class) iterator.next();

            try {
                FeedCell e = (FeedCell) sc.newInstance();
                e.setCellListener(ac);
                this.subAdapters.add(e);
            } catch (InstantiationException ex) {
                ex.printStackTrace();
            } catch (IllegalAccessException ex) {
                ex.printStackTrace();
            }
        }

        FeedListUtils.sortSections(this.subAdapters);
    }

    /**
     * Finds the first visible row whose FeedCellManager shows an entertainment item with a valid
     * ad of the same id, and rebinds that row at its current position so the new ad data is drawn.
     * It stops after the first match. Nothing happens for a null or invalid ad or when there is no
     * list view.
     */
    private void refreshMatchingItem(CellAdData ad) {
        if (ad != null && ad.isValid()) {
            ListView view = this.getListView();
            if (view != null) {
                for (int i = 0; i < view.getChildCount(); ++i) {
                    View child = view.getChildAt(i);
                    if (child != null) {
                        Object tag = child.getTag();
                        if (tag instanceof FeedCellManager) {
                            FeedCellManager manager = (FeedCellManager) tag;
                            CellRef item = manager.getCurrentItem();
                            if (item != null && item.isEntertainment()) {
                                CellAdData cellAd = item.cellAd;
                                if (cellAd != null && cellAd.isValid() && cellAd.id == ad.id) {
                                    manager.setItem(item, manager.getItemPosition());
                                    break;
                                }
                            }
                        }
                    }
                }
            }

        }
    }

    /**
     * themeDialog selects the resource variant through ThemeResolver. bindView calls this only
     * when the flag has changed since the holder was last themed.
     */
    private void applyTheme(boolean themeDialog, FeedListAdapter.ViewHolder vh) {
        Resources res = this.context.getResources();
        ToastUtils.setViewBackground(vh.background, ThemeResolver.resolve(DrawableRes.section_background, themeDialog));
        vh.container.setBackgroundColor(res.getColor(ThemeResolver.resolve(ColorRes.section_container, themeDialog)));
        vh.countText.setTextColor(res.getColor(ThemeResolver.resolve(ColorRes.section_text, themeDialog)));
        vh.dateText.setTextColor(res.getColor(ThemeResolver.resolve(ColorRes.section_text, themeDialog)));
    }

    /**
     * A section returns a type of zero or less for an item it does not handle.
     */
    private boolean isPositive(int result) {
        return result > 0;
    }

    /**
     * State 0 attaches each visible row's FeedCellManager (from onResumed), 1 detaches it (from
     * onPaused) and 2 destroys it (from onDestroyed). The loop runs to the adapter's item count,
     * but getChildAt returns null past the last child, and the null check skips those indexes.
     */
    private void dispatchViewState(int state) {
        ListView listView = this.getListView();
        if (listView != null) {
            for (int i = 0; i < listView.getCount(); ++i) {
                View child = listView.getChildAt(i);
                if (child != null) {
                    Object tag = child.getTag();
                    if (tag instanceof FeedCellManager) {
                        FeedCellManager cell = (FeedCellManager) tag;
                        switch (state) {
                            case 0:
                                cell.onAttach();
                            default:
                                break;
                            case 1:
                                cell.onDetach();
                                break;
                            case 2:
                                cell.onDestroy();
                        }
                    }
                }
            }
        }

    }

    /**
     * Removes the shared context from each section's listeners. Does nothing when there are no
     * sections or no context.
     */
    private void bindSections() {
        if (this.subAdapters != null && this.subAdapters.size() != 0 && this.adapterContext != null) {
            for (FeedCell fc : this.subAdapters) {
                fc.removeCellListener(this.adapterContext);
            }
        }

    }

    /**
     * Read again on every resume, so a settings change takes effect from the next resume.
     */
    private void loadPreloadConfig() {
        this.preloadDefault = this.appConfig.getFeedPreloadMax();
        this.preloadAlt = this.appConfig.getFeedPreloadNormal();
        this.preloadLimited = this.appConfig.getFeedPreloadMin();
    }

    /**
     * Runs on every getView and on resume, so the policy follows the current network.
     */
    private void updateImagePolicy() {
        if (this.networkMonitor != null) {
            NetworkUtils.NetworkType network = this.networkMonitor.getNetworkType();
            int mode = this.appConfig.getLoadImageMode();
            boolean modeCustom = this.appConfig.getAbSettings().isLoadImage4G();
            boolean show = network == NetworkUtils.NetworkType.MOBILE_4G && modeCustom;
            // For example, 3G with mode 2 gives NEVER. 4G with isLoadImage4G true, Wi-Fi, and no
            // network all keep ALWAYS.
            LoadImagePolicy imagePolicy = LoadImagePolicy.ALWAYS;
            // on mobile data in image-saving mode, images are not loaded unless 4G loading is allowed
            if (network != NetworkUtils.NetworkType.NONE && network != NetworkUtils.NetworkType.WIFI && mode == 2 && !show) {
                imagePolicy = LoadImagePolicy.NEVER;
            }

            for (int i = 0; i < this.subAdapters.size(); ++i) {
                FeedCell adapter = this.subAdapters.get(i);
                adapter.setImageLoadPolicy(imagePolicy);
            }

        }
    }

    /**
     * Matches with equals, and returns -1 when the item is absent.
     */
    public int indexOfItem(CellRef item) {
        return this.items.indexOf(item);
    }

    /**
     * Sections are asked in sorted order, and the first non-null view claims the row. The view is
     * tagged with that section so that onMovedToScrapHeap can hand it back to the same section.
     */
    @Override
    public View getView(int position, View reuse, ViewGroup parent, boolean internal, boolean readOnly) {
        this.updateImagePolicy();
        View cell = null;

        int i;
        for (i = 0; i < this.subAdapters.size(); ++i) {
            cell = this.subAdapters.get(i).getCellView(position, reuse, parent, internal, readOnly);
            if (cell != null) {
                cell.setTag(IdRes.tag_feed_cell, this.subAdapters.get(i));
                break;
            }
        }

        if (cell == null) {
            // An empty view is created for each position that no section claims, since one view
            // can stand in only one row of the list.
            cell = new View(this.context);
        }

        if (cell != null) {
            Object tag = cell.getTag();
            // A row whose tag is an ActionBaseCell is registered as the action cell only while the
            // adapter is resumed and visible.
            if (tag instanceof ActionBaseCell) {
                ActionBaseCell callback = (ActionBaseCell) tag;
                if (this.isActive()) {
                    this.setActionCell(callback);
                }
            }
        }

        return cell;
    }

    /**
     * Builds a day-header view. The holder is kept in the view's tag, where bindView reads it.
     */
    @Override
    protected View newView(Context context, ViewGroup parent) {
        View view = this.inflater.inflate(LayoutRes.feed_section_header, parent, false);
        FeedListAdapter.ViewHolder holder = new FeedListAdapter.ViewHolder();
        holder.background = view.findViewById(IdRes.section_background);
        holder.dateText = (TextView) view.findViewById(IdRes.section_date);
        holder.countText = (TextView) view.findViewById(IdRes.section_count);
        holder.container = view.findViewById(IdRes.section_container);
        view.setTag(holder);
        return view;
    }

    /**
     * Returns null for a position outside the items. A type 9 item is returned itself when the
     * extras hold no shared reference.
     */
    @Override
    public Object getDataItem(int position) {
        CellRef item = null;
        if (position >= 0 && position < this.items.size()) {
            item = this.items.get(position);
            // cells of type 9 are replaced by the shared reference kept in the adapter extras
            if (item.cellType == 9) {
                Object tbkRef = this.adapterContext.extras.get("extra_taobao_ref");
                if (tbkRef != null) {
                    item = (CellRef) tbkRef;
                }
            }
        }

        return item;
    }

    /**
     * The id is stored both here and in the shared context, so that getActionBinding and the
     * sections see the same value. An action group that was already built is kept as it is.
     */
    public void setConcernId(long concernId) {
        this.concernId = concernId;
        this.adapterContext.concernId = concernId;
        this.bindSections();
    }

    public void setClickListener(View.OnClickListener listener) {
        for (int i = 0; i < this.subAdapters.size(); ++i) {
            FeedCell fc = this.subAdapters.get(i);
            fc.setOnItemClickListener(listener);
        }

    }

    public void removeAnimator(View view) {
        this.animators.remove(view);
    }

    public void putAnimator(View view, Animator animator) {
        this.animators.put(view, animator);
    }

    /**
     * Adds to the static set, so only adapters constructed after this call build the new section.
     * Null is ignored.
     */
    public void registerSection(Class<?> sectionCls) {
        if (sectionCls != null) {
            sectionClasses.add(sectionCls);
        }

    }

    /**
     * Impressions gathered so far belong to the old city's list; the next ones go to the new.
     */
    private void reloadLocalCity() {
        // Refresh stops before the binding is dropped and restarts after, so no impression is
        // recorded against a group for the wrong city.
        this.stopRefresh();
        this.actionBinding = null;
        this.startRefresh();
    }

    /**
     * Does nothing when the city has not changed. For categories other than news_local the city is
     * only stored, and getActionBinding uses it only for news_local.
     */
    public void setLocalCity(String city) {
        if (!StringUtils.equal(this.localCity, city)) {
            this.localCity = city;
            if ("news_local".equals(this.categoryId)) {
                this.reloadLocalCity();
            }
        }

    }

    /**
     * The adapter keeps its own list and copies the elements into it, so the caller's list object
     * is not held. A null list throws from addAll. Each section's cached cells are cleared before
     * the list is redrawn.
     */
    @Override
    public void setItems(List<CellRef> list) {
        this.items.clear();
        this.items.addAll(list);

        for (int i = 0; i < this.subAdapters.size(); ++i) {
            FeedCell fc = this.subAdapters.get(i);
            fc.clearCells();
        }

        this.notifyDataSetChanged();
    }

    public void setScrollState(boolean focusedCard) {
        for (int i = 0; i < this.subAdapters.size(); ++i) {
            FeedCell fc = this.subAdapters.get(i);
            fc.setLoading(focusedCard);
        }

    }

    /**
     * The time is in seconds and is scaled to milliseconds. The date is written as year.MM.dd:
     * month 3 and day 7 become 03 and 07. An ideographic space and the weekday name follow when
     * the weekday index is in range. The text is set only when it differs, which avoids a needless
     * relayout.
     */
    @Override
    protected void bindView(boolean firstReady, int sectionASy, View convertView, Long time) {
        FeedListAdapter.ViewHolder vh = (FeedListAdapter.ViewHolder) convertView.getTag();
        long t = 1000L * time.longValue();
        this.calendar.setTimeInMillis(t);
        StringBuilder dateStr = new StringBuilder();
        dateStr.append(this.calendar.get(1)).append(".");
        int month = this.calendar.get(2) + 1;
        if (month < 10) {
            dateStr.append("0");
        }

        dateStr.append(month).append(".");
        int dayOfMonth = this.calendar.get(5);
        if (dayOfMonth < 10) {
            dateStr.append("0");
        }

        dateStr.append(dayOfMonth);
        int dow = this.calendar.get(7) - 1;
        if (this.weekdayNames != null && dow >= 0 && dow < this.weekdayNames.length) {
            dateStr.append("\u3000");
            dateStr.append(this.weekdayNames[dow]);
        }

        if (!dateStr.toString().equals(vh.dateText.getText())) {
            vh.dateText.setText(dateStr.toString());
        }

        int year = this.calendar.get(1);
        int day = this.calendar.get(6);
        int labelRes = 0;
        long now = System.currentTimeMillis();
        // t is now the header's age in milliseconds, and is negative for a time in the future. The
        // window admits ages from minus one day to under three days.
        t = now - t;
        // relative label for today, yesterday and the day before
        if (t < 259200000L && t > -86400000L) {
            // An age over two days is compared with the day two days ago. For example, an age of
            // 30 hours that crossed midnight fails the test for today and matches the day 24 hours
            // ago, which gives yesterday. Matching is by year and day of year, so a day boundary
            // between years is handled.
            if (t > 172800000L) {
                this.calendar.setTimeInMillis(now - 172800000L);
                int refYear = this.calendar.get(1);
                int refDay = this.calendar.get(6);
                if (year == refYear && day == refDay) {
                    labelRes = StringRes.day_before_yesterday;
                }
            } else {
                this.calendar.setTimeInMillis(now);
                int refYear = this.calendar.get(1);
                int refDay = this.calendar.get(6);
                if (year == refYear && day == refDay) {
                    labelRes = StringRes.today;
                } else {
                    this.calendar.setTimeInMillis(now - 86400000L);
                    refYear = this.calendar.get(1);
                    refDay = this.calendar.get(6);
                    if (year == refYear && day == refDay) {
                        labelRes = StringRes.yesterday;
                    }
                }
            }
        }

        // A value of 0 means no relative label applies, and the text is cleared.
        if (labelRes > 0) {
            vh.countText.setText(labelRes);
        } else {
            vh.countText.setText("");
        }

        // boundTheme starts false, so a fresh holder is themed here only when the flag is true.
        // Otherwise it keeps the colours from its layout.
        if (vh.boundTheme != this.appConfig.isSystemDialogEnabled()) {
            vh.boundTheme = this.appConfig.isSystemDialogEnabled();
            this.applyTheme(this.appConfig.isSystemDialogEnabled(), vh);
        }

    }

    /**
     * False while paused. Once resumed, the callback's visibility decides, or true when there is
     * no callback.
     */
    @Override
    public boolean isActive() {
        return !this.resumed ? false : (this.callback != null ? this.callback.isVisibleToUser() : true);
    }

    @Override
    public boolean canHandleAction(int position, ActionBaseCell forCell) {
        return !this.resumed ? false : this.isActive();
    }

    /**
     * Scans the children for FeedCellHolder tags and skips holders whose slideDiggLayout is
     * visible. For the first other holder with a visible anchor, it prefers infoLayout over
     * cardInfoLayout. It writes that anchor's window x and y into outLocation[0] and
     * outLocation[1] and returns true. It returns false for a null container, a null array, an
     * array shorter than 2, or no match.
     */
    public boolean getVisibleCardLocation(ViewGroup container, int[] outLocation) {
        if (container != null && outLocation != null && outLocation.length >= 2) {
            for (int i = 0; i < container.getChildCount(); ++i) {
                View view = container.getChildAt(i);
                Object tag = view.getTag();
                if (tag instanceof FeedCellHolder) {
                    FeedCellHolder holder = (FeedCellHolder) tag;
                    if (holder.slideDiggLayout == null ||
                            holder.slideDiggLayout.getVisibility() != View.VISIBLE) {
                        if (holder.infoLayout != null
                                && holder.infoLayout.getVisibility() == View.VISIBLE
                                && holder.infoLayout.anchorView != null
                                && holder.infoLayout.anchorView.getVisibility() == View.VISIBLE) {
                            holder.infoLayout.anchorView.getLocationInWindow(outLocation);
                            return true;
                        } else if (holder.cardInfoLayout != null
                                && holder.cardInfoLayout.getVisibility() == View.VISIBLE
                                && holder.cardInfoLayout.anchorView != null
                                && holder.cardInfoLayout.anchorView.getVisibility() == View.VISIBLE) {
                            holder.cardInfoLayout.anchorView.getLocationInWindow(outLocation);
                            return true;
                        }
                    }
                }
            }
            return false;
        } else {
            return false;
        }

    }

    /**
     * Like getDataItem, but without the type 9 substitution.
     */
    public Object getItemAt(int position) {
        return position >= 0 && position < this.items.size() ? this.items.get(position) : null;
    }

    /**
     * Does the same as setItems.
     */
    @Deprecated
    public void replaceItems(List<CellRef> list) {
        this.items.clear();
        this.items.addAll(list);

        for (int i = 0; i < this.subAdapters.size(); ++i) {
            FeedCell fc = this.subAdapters.get(i);
            fc.clearCells();
        }

        this.notifyDataSetChanged();
    }

    /**
     * Starts or stops refresh first, then passes the flag to every section's setEmptyState.
     */
    public void setVisibleState(boolean visibleToUser) {
        if (visibleToUser) {
            this.startRefresh();
        } else {
            this.stopRefresh();
        }

        for (int i = 0; i < this.subAdapters.size(); ++i) {
            FeedCell adapter = this.subAdapters.get(i);
            adapter.setEmptyState(visibleToUser);
        }

    }

    /**
     * The first section that returns a positive type wins. If none does, the last section's value
     * is returned, which is zero or less. An empty list, or a list with no sections, gives 0. A
     * position outside a non-empty list throws from get.
     */
    @Override
    protected int getDataItemViewType(int offsetSy) {
        int result = 0;
        if (CollectionUtils.isEmpty(this.items)) {
            return result;
        } else {
            CellRef cell = this.items.get(offsetSy);

            for (int i = 0; i < this.subAdapters.size(); ++i) {
                result = this.subAdapters.get(i).getItemType(cell);
                if (this.isPositive(result)) {
                    break;
                }
            }

            return result;
        }
    }

    /**
     * The flag goes to every section's setNightMode on each call. Only a change to false walks the
     * visible rows and passes each row to every section's setHeaderView.
     */
    public void setScrollIdle(boolean show) {
        for (int i = 0; i < this.subAdapters.size(); ++i) {
            FeedCell adapter = this.subAdapters.get(i);
            adapter.setNightMode(show);
        }

        if (this.scrolling.get() != show) {
            this.scrolling.set(show);
            if (!show) {
                WeakReference listViewRef = this.listViewRef;
                ListView listView = null;
                if (listViewRef != null) {
                    listView = (ListView) listViewRef.get();
                }

                if (listView != null) {
                    int count = listView.getChildCount();

                    for (int i = 0; i < count; ++i) {
                        View child = listView.getChildAt(i);

                        for (int j = 0; j < this.subAdapters.size(); ++j) {
                            FeedCell adapter = this.subAdapters.get(j);
                            adapter.setHeaderView(child);
                        }
                    }
                }
            }
        }

    }

    /**
     * Built once and cached. With referType 1 the extra holds refer plus concern_id when that id
     * is positive, and the group id is the local city for news_local with a city set, otherwise
     * categoryId. With any other referType the extra holds refer plus category_id when it is not
     * empty, and the id is the concern id as text. For example, concernId 0 gives the id "0".
     */
    @Override
    public ActionGroup getActionBinding() {
        if (this.actionBinding == null) {
            int type = this.referType;
            JsonBuilder builder = new JsonBuilder();
            builder.put("refer", this.referType);
            String id;
            if (type == 1) {
                if (this.concernId > 0L) {
                    builder.put("concern_id", String.valueOf(this.concernId));
                }

                if ("news_local".equals(this.categoryId) && !StringUtils.isEmpty(this.localCity)) {
                    id = this.localCity;
                } else {
                    id = this.categoryId;
                }
            } else {
                if (!StringUtils.isEmpty(this.categoryId)) {
                    builder.put("category_id", this.categoryId);
                }

                id = String.valueOf(this.concernId);
            }

            String refExtra = builder.getJson().toString();
            this.actionBinding = ActionGroupManager.getInstance().createGroup(1, id, refExtra);
        }

        return this.actionBinding;
    }

    public void setSectionsEnabled(boolean enabled) {
        for (int i = 0; i < this.subAdapters.size(); ++i) {
            FeedCell fc = this.subAdapters.get(i);
            fc.setShowDivider(enabled);
        }

        this.notifyDataSetChanged();
    }

    /**
     * Every position is enabled, day headers included.
     */
    @Override
    protected boolean isItemEnabled(int position) {
        return true;
    }

    /**
     * Sections are destroyed first. Then the flag stops further preloading, and visible rows
     * receive onDestroy.
     */
    @Override
    public void onDestroyed() {
        for (int i = 0; i < this.subAdapters.size(); ++i) {
            FeedCell feedCell = this.subAdapters.get(i);
            feedCell.onDestroyed();
        }
        this.destroyed = true;
        this.dispatchViewState(2);
    }

    @Override
    public void onStopped() {
        for (int i = 0; i < this.subAdapters.size(); ++i) {
            FeedCell feedCell = this.subAdapters.get(i);
            feedCell.onStopped();
        }
    }

    /**
     * Takes effect the next time buildSections runs.
     */
    public void setGroupingEnabled(boolean enabled) {
        this.groupingEnabled = enabled;
    }

    /**
     * Returns true when any section reports a visible item in the preload window after this
     * position. Wi-Fi, or 4G with 4G loading allowed, uses preloadDefault. Other networks use
     * preloadAlt for mode 0, preloadLimited for mode 2, and preloadDefault for any other mode. No
     * network, a destroyed adapter, an out-of-range position or a count of zero or less gives
     * false.
     */
    public boolean preloadAt(int position) {
        boolean hasTrigger = false;
        if (this.destroyed) {
            return false;
        } else {
            int itemPosition = this.toItemPosition(position);
            if (itemPosition >= 0 && itemPosition < this.items.size() && this.networkMonitor != null) {
                NetworkUtils.NetworkType netType = this.networkMonitor.getNetworkType();
                boolean load4G = this.appConfig.getAbSettings().isLoadImage4G() && netType == NetworkUtils.NetworkType.MOBILE_4G;
                if (netType != null && netType != NetworkUtils.NetworkType.NONE) {
                    int count = this.preloadDefault;
                    if (netType != NetworkUtils.NetworkType.WIFI && !load4G) {
                        int loadImageMode = this.appConfig.getLoadImageMode();
                        if (loadImageMode == 0) {
                            count = this.preloadAlt;
                        } else if (loadImageMode == 2) {
                            count = this.preloadLimited;
                        }
                    }

                    if (count <= 0) {
                        return false;
                    } else {
                        // The window is [itemPosition, min(size, itemPosition + count)). For
                        // example, position 8 with count 5 and 10 items checks items 8 and 9.
                        int end = itemPosition + count;
                        count = Math.min(this.items.size(), end);

                        for (end = itemPosition; end < count; ++end) {
                            CellRef item = this.items.get(end);

                            for (int i = 0; i < this.subAdapters.size(); ++i) {
                                FeedCell fc = this.subAdapters.get(i);
                                // The || short-circuits: once one section returns true,
                                // isItemVisible is not called for any remaining section or item.
                                hasTrigger = hasTrigger || fc.isItemVisible(item);
                            }
                        }

                        return hasTrigger;
                    }
                } else {
                    return false;
                }
            } else {
                return false;
            }
        }
    }

    /**
     * Settings are read again before resumed is set, so that the image policy and preload counts
     * are current.
     */
    @Override
    public void onResumed() {
        for (int i = 0; i < this.subAdapters.size(); i++) {
            FeedCell feedCell = this.subAdapters.get(i);
            feedCell.onResumed();
        }

        this.loadPreloadConfig();
        this.resumed = true;
        this.updateImagePolicy();
        if (!this.items.isEmpty()) {
            // Posted so that refresh starts after pending layout. RefreshRunnable checks again
            // that the adapter is still resumed.
            this.rootView.post(new RefreshRunnable(this));
        }

        this.dispatchViewState(0);
    }

    /**
     * Refresh stops while resumed is still true. Then visible rows are detached.
     */
    @Override
    public void onPaused() {
        for (int i = 0; i < this.subAdapters.size(); i++) {
            FeedCell feedCell = this.subAdapters.get(i);
            feedCell.onPaused();
        }

        this.stopRefresh();
        this.resumed = false;
        this.dispatchViewState(1);
    }

    @Override
    protected int getItemCount() {
        return this.items.size();
    }

    /**
     * Ignored once the host's view is no longer valid. A SpipeUser result with what 1005 adds or
     * removes the user from the followed list by isFollowing and tells every bottom bar listener.
     * Any other what value shows the follow error toast, and also invalidates the session when
     * arg1 is 105. A Placeholder result shows the entity error toast unless what is 1005. Both
     * kinds redraw the list. A CellRef with what 10 for an entertainment item refreshes the row
     * that shows its ad.
     */
    @Override
    public void handleMsg(Message msg) {
        if (this.host != null && this.host.isViewValid()) {
            int type = msg.what;
            CellRef item;
            if (msg.obj instanceof SpipeUser) {
                SpipeUser user = (SpipeUser) msg.obj;
                if (type == 1005) {
                    BaseAppData appData = BaseAppData.inst();
                    UserListManager accountUtil = appData.getAccountHelper(this.context);
                    if (user.isFollowing()) {
                        accountUtil.addFollowedUser(user);
                    } else {
                        accountUtil.removeFollowedUser(user);
                    }

                    Iterable listeners = appData.getBottomBarEvents();
                    Iterator iterator = listeners.iterator();

                    while (iterator.hasNext()) {
                        BottomBarListener listener = (BottomBarListener) iterator.next();
                        if (listener != null) {
                            listener.onFollowedUsersChanged(accountUtil.getUsers());
                        }
                    }
                } else {
                    if (msg.arg1 == 105) {
                        AccountManager2.getInstance().invalidateSession();
                    }

                    if (this.rootView != null) {
                        this.adapterContext.toastDialog
                                .showViewWithText(this.rootView, 0, this.context.getString(StringRes.follow_user_error));
                    }
                }

                this.notifyDataSetChanged();
            } else if (msg.obj instanceof Placeholder) {
                if (type != 1005 && this.rootView != null) {
                    this.adapterContext.toastDialog.showViewWithText(this.rootView, 0,
                            this.context.getString(StringRes.follow_entity_error));
                }

                this.notifyDataSetChanged();
            } else if (msg.obj instanceof CellRef) {
                item = (CellRef) msg.obj;
                if (item.isEntertainment() && type == 10) {
                    this.refreshMatchingItem(item.cellAd);
                }
            }

        }
    }

    /**
     * The sum of each section's getColumnCount.
     */
    @Override
    protected int countSectionItems() {
        int count = 0;

        for (int i = 0; i < this.subAdapters.size(); ++i) {
            count += this.subAdapters.get(i).getColumnCount();
        }

        return count;
    }

    /**
     * A header is closed when the (year, day of year) pair changes, and its count is the number of
     * consecutive items since it opened. For example, days A, A, B give a header of 2 with A's
     * first time when k is 2, then a header of 1 with B's time after the loop. Only consecutive
     * items share a header, so a day that returns later gets a second header. lastYear starts at
     * 0, which no calendar year equals, so the first item always opens a header.
     */
    @Override
    protected void buildSections() {
        if (this.groupingEnabled && this.items != null && this.items.size() != 0) {
            long now = System.currentTimeMillis();
            Calendar calendar = Calendar.getInstance();
            int lastYear = 0;
            int lastDay = 0;
            int lastPos = -1;
            long lastHeaderValue = -1L;

            // one section header per calendar day, spanning the items of that day
            int k = 0;
            for (Iterator i = this.items.iterator(); i.hasNext(); ++k) {
                CellRef ref = (CellRef) i.next();
                long behotTime = ref.behotTime;
                calendar.setTimeInMillis(1000L * behotTime);
                int year = calendar.get(1);
                int day = calendar.get(6);
                if (lastYear != year || lastDay != day) {
                    if (lastPos >= 0) {
                        this.addSectionHeader(k - lastPos, Long.valueOf(lastHeaderValue));
                    }

                    // The header value is the first item's behotTime in seconds. bindView scales
                    // it back to milliseconds.
                    lastHeaderValue = behotTime;
                    lastPos = k;
                    lastDay = day;
                    lastYear = year;
                }
            }

            if (lastPos >= 0) {
                this.addSectionHeader(k - lastPos, Long.valueOf(lastHeaderValue));
            }

            long end = System.currentTimeMillis();
            Logger.log("FeedListAdapter", "gen section " + this.items.size() + " in " + (end - now) + " ms");
        }
    }

    @Override
    public void notifyDataSetChanged() {
        // Refreshed before the base class redraws, so rows bound during this change see the
        // current mode.
        this.pageSize = this.appConfig.getListCommentMode();
        super.notifyDataSetChanged();
    }

    /**
     * Cancels any animator still running on the recycled view. The view then goes back to the
     * section that built it, through setFooterView.
     */
    @Override
    public void onMovedToScrapHeap(View view) {
        super.onMovedToScrapHeap(view);
        Animator animator = this.animators.get(view);
        if (animator != null) {
            animator.cancel();
        }

        // Set by getView. The empty view of an unclaimed position carries no such tag.
        FeedCell fc = (FeedCell) view.getTag(IdRes.tag_feed_cell);
        if (fc != null) {
            fc.setFooterView(view);
        }

    }

    /**
     * boundTheme records the theme flag last applied by bindView, so that applyTheme runs only
     * when the flag changes.
     */
    static class ViewHolder {
        public View background;
        public TextView dateText;
        public TextView countText;
        public View container;
        public boolean boundTheme = false;

        ViewHolder() {
        }
    }
}
