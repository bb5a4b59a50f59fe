/*
 * Shows one category's feed in a pull-to-refresh list and keeps it filled. requestLoad builds an
 * ArticleQueryObj from the first item (a refresh, dataLoaded true) or the last item (a load more,
 * dataLoaded false) and runs it on an ArticleQueryThread. queryHandler brings the answer back to
 * onQueryUpdate and onQueryResult, which merge the cells into items and update listState.
 * requestId ties each answer to its request: requestLoad and onActivityCreated raise it, and both
 * callbacks drop answers whose id differs. initialized is true from the moment a query starts
 * until its answer is handled, and requestLoad, startRefresh and handleRefreshClick do nothing
 * while it is set. pendingRefreshType, queryType and forceLoad are one-shot inputs that
 * requestLoad reads and resets before building a query.
 */
package com.ss.android.article.base.feature.feed.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.article.common.monitor.FeedMetrics;
import com.bytedance.article.common.metrics.StatsReporter;
import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.CollectionUtils;
import com.bytedance.common.utility.concurrent.AsyncTaskUtils;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.ss.android.action.ActionListener;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.app.SubChannelConfig;
import com.ss.android.article.base.feature.app.ItemListMerger;
import com.ss.android.image.ImageCache;
import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.article.base.feature.detail.model.ArticleDetailCache;
import com.ss.android.article.base.feature.detail.presenter.DetailActionHelper;
import com.ss.android.article.base.feature.detail2.DetailNavigator;
import com.ss.android.article.base.feature.feed.FeedCellStyleConfig;
import com.ss.android.article.base.feature.feed.FeedItemAccessor;
import com.ss.android.article.base.feature.feed.FeedItemHolder;
import com.ss.android.article.base.feature.feed.FeedListContext;
import com.ss.android.article.base.feature.feed.FeedListView;
import com.ss.android.article.base.feature.feed.FeedPresenterProvider;
import com.ss.android.article.base.feature.feed.presenter.LastReadManager;
import com.ss.android.article.base.feature.feed.cell.FeedCellView;
import com.ss.android.article.base.feature.feed.presenter.FeedHandler;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryObj;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryThread;
import com.ss.android.article.base.feature.feed.presenter.FeedListState;
import com.ss.android.article.base.feature.feed.presenter.LoadStatusJsonBuilder;
import com.ss.android.article.base.feature.feed.presenter.QueryResultListener;
import com.ss.android.article.base.feature.feed.presenter.RefreshAdManager;
import com.ss.android.article.base.feature.feedlist.FeedListAdapter;
import com.ss.android.article.base.feature.main.ArticleMainActivity;
import com.ss.android.article.base.feature.main.CategoryPage;
import com.ss.android.article.base.feature.main.MainPageCallback;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.model.VideoArticle;
import com.ss.android.article.base.feature.share.ShareHelper;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.IVideoControllerContext;
import com.ss.android.article.base.ui.AdLoadingLayout;
import com.ss.android.article.base.ui.ScaleBadgeImageView;
import com.ss.android.article.base.ui.SingleLineLinerLayout;
import com.ss.android.article.base.imageutil.ShortcutGuide;
import com.ss.android.article.base.imageutil.ImageHelper;
import com.ss.android.article.base.imageutil.JsonBuilder;
import com.ss.android.article.base.utils.ReadHistory;
import com.ss.android.article.common.module.LinkInfo;
import com.ss.android.article.common.module.VideoDependManager;
import com.ss.android.article.common.view.IAssociatedScrollDownLayout;
import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.callback.ActionCallback;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.view.ScrollDownLayout;
import com.ss.android.image.ImageLoader;
import com.ss.android.model.ItemType;
import com.ss.android.newmedia.NewMediaConstants;
import com.ss.android.ad.open.AdOpener;
import com.ss.android.resources.R;
import com.ss.android.theme.ThemeR;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ArticleRecentFragment extends BaseArticleListFragment implements FeedListContext,
		QueryResultListener, CategoryPage,
		IAssociatedScrollDownLayout, ActionCallback {

	protected String categoryName;//频道名字。
	protected int articleType;//ITem的类型。
	CategoryManager categoryManager;
	private String queryType;//请求类型。
	private String apiParam;
	private boolean onVideoTab;
	//tips相关。
	private boolean showTip;
	/**
	 * Screen height in pixels, read once by checkVideoVisibility and then reused.
	 */
	private Integer screenHeight;
	private AdLoadingLayout adHeader; //广告封装布局。
	private boolean adReachedContent; //到达广告内容开始位置。
	private boolean adFullyShown; //广告完全展示。
	protected long concernId;
	protected long forumMovieId;
	protected boolean fromConcernVideo;
	protected String concernVideoQuery;
	protected SingleLineLinerLayout categoryBar;
	//刷新相关。
	protected String refreshKey;
	/**
	 * Largest pull distance seen while the header was in RELEASE_TO_REFRESH; reportAdShown turns
	 * it into a percent and sets it back to 0.
	 */
	private int scrollOffset;
	private PullToRefreshBase.OnTouchHook touchHook;
	//服务相关。
	private TaskInfo networkHelper;
	private ImageCache imageCache;
	private ImageLoader imageLoader;
	private int sourceType;
	private String sourceKey;
	/**
	 * Set in onResume and cleared in onPause, which adds the time in between to visibleDuration.
	 */
	private long resumeTime;
	/**
	 * Total milliseconds the fragment spent between onResume and onPause, summed over every visit.
	 */
	private long visibleDuration;
	private String categoryId;
	private FeedMetrics feedMonitor;
	/**
	 * Fetch time of the network refresh before the latest one, handed to the last-read record so
	 * the divider knows where the previous batch ended.
	 */
	private long prevFetchTime;
	/**
	 * Fetch time of the latest network refresh with items; onResume reloads both times from the
	 * stored last-read record.
	 */
	private long lastFetchTime;
	private View bottomView;
	protected String trackTag;
	protected String extra;
	/**
	 * Each request carries the value current when it started, and any answer with an older id is
	 * ignored.
	 */
	protected int requestId = 0;//请求ID。
	/**
	 * Set by onActivityResult when the detail page returns RESULT_OK; the next onResume restores
	 * the saved list state and clears it.
	 */
	protected boolean needRefresh = false; //是否需要被刷新。
	/**
	 * Set when a CITY_CHANGED callback arrives; onResume consumes it and skips its automatic first
	 * load for that pass.
	 */
	protected boolean hasCallbackUpdate = false;
	private boolean localNewsFailed = false;
	protected List<LinearLayout> tabLayouts = new ArrayList<>();//布局集合。
	private int tabIndex = -1;
	protected final List<LinkInfo> subChannelList = new ArrayList<>();
	/**
	 * Handler given to every ArticleQueryThread; answers reach onQueryUpdate and onQueryResult
	 * through it.
	 */
	protected final FeedHandler queryHandler = new FeedHandler(this);
	//内容加载。
	private WeakReference<ArticleQueryThread> queryTask = null;//异步加载内容。
	/**
	 * True until the first onResume, which only notifies the host page and never starts the
	 * automatic refresh.
	 */
	private boolean firstResume = true;
	/**
	 * Set in onActivityCreated under the search-icon test; after a non-empty answer onQueryResult
	 * then posts message 101 (showGuideIfNeeded) one second later.
	 */
	private boolean needAutoRefresh = false;
	/**
	 * One-shot refresh source read by requestLoad: 0 enter_auto, 1 tab, 2 click, 3 the new-items
	 * button, 4 auto, 5 tip, 6 last_read, 7 pull, -1 none. requestLoad resets it to -1 before it
	 * does anything else.
	 */
	int pendingRefreshType = -1;
	/**
	 * Set to 1 by forceRefresh and cleared by the next requestLoad.
	 */
	private int forceLoad = 0;
	/**
	 * Offset returned by the last network load more; concern-video load-more queries send it as
	 * their start offset, falling back to the item count while it is 0.
	 */
	private int serverOffset = 0;
	/**
	 * -1 selects the normal query; any other value makes requestLoad build the wendaReferType
	 * query with apiParam and a cursor.
	 */
	private int wendaReferType = -1;
	/**
	 * Holds the user id last seen by isNetworkTimeChanged, or -1 when logged out, so an account
	 * switch can be detected.
	 */
	private long lastNetworkTime = -1L;
	private boolean hasEntered = false;
	/**
	 * False while a pull has reached the header ad but its shown percent has not yet been sent;
	 * reportAdShown sends it once and sets this back to true.
	 */
	private boolean adAwaitingReport = true;
	private Map<String, String> extraParams = new HashMap<>();
	/**
	 * When non-empty, these cells are moved on every refresh to sit right after the leading pinned
	 * cells.
	 */
	private List<CellRef> stickyItems = null;
	/**
	 * Set by requestLoad for an enter_auto request; onQueryUpdate then logs refresh_enter_auto for
	 * the category.
	 */
	private boolean enterAuto = false;
	/**
	 * Time of the last refresh button or tab tap; reportFetchDuration uses it as the start of a
	 * refresh when no gesture time exists.
	 */
	long refreshClickTime = 0L;
	long gestureStartTime = 0L;
	long gestureEndTime = 0L;
	/**
	 * Set when a load more with a bottom bound starts; reportFetchDuration measures load-more time
	 * from it.
	 */
	private long loadMoreStartTime = 0L;
	/**
	 * Second copy of the feed kept only under the clear-refresh switches in updateCachedList;
	 * onQueryResult removes or unpins cells here as it does in items.
	 */
	private List<CellRef> cachedItems = new ArrayList<>();
	// the server's wish that this page refresh when it is shown again, kept per category and tab
	private boolean shouldRefresh;
	/**
	 * Keeps the shouldRefresh flag per key from restoreDislikedItem and is told about onResume.
	 */
	private final PendingRefreshHelper pendingRefreshHelper = new PendingRefreshHelper();
	// items the server removed from the last answer, sent back with the next query
	private List<CellRef> feedItems;
	// shows the last-read divider even near the top of the list or far back in time
	private boolean lastReadForceShow;
	private boolean isFeedActivity;

	/**
	 * Posting to mainHandler runs the guide on the UI thread even when the caller is a background
	 * task.
	 */
	private void postPushGuide(Context context, int notificationId, View.OnClickListener listener) {
		mainHandler.post(new PushGuideRunnable(this, context, notificationId, listener));
	}

	// Lets the helper classes of this fragment post the push guide.
	static void showPushGuide(ArticleRecentFragment fragment, Context context, int notificationId,
			View.OnClickListener listener) {
		fragment.postPushGuide(context, notificationId, listener);
	}

	/**
	 * Filters a query's cells in place before they reach the list. Type 0 cells go when their
	 * article is no longer showable, or when they carry the reback flag and a favor item with a
	 * timestamp exists; type 10 cells go unless their ad is valid and either its package is
	 * missing or it can't play. Null cells, cells without an article and cells of other types
	 * stay.
	 */
	private void removeDuplicateItems(List<CellRef> cells, AdOpener refreshTip) {
		if ((cells == null) || (getActivity() == null)) {
			return;
		}
		Iterator<CellRef> iterator = cells.iterator();
		JSONObject extraJson = new JSONObject();
		JSONArray groupIds = new JSONArray();
		boolean bool = false;
		while (iterator.hasNext()) {
			CellRef cellRef = iterator.next();
			if (cellRef == null) {
				continue;
			}
			boolean remove = false;
			if (cellRef.cellType == 0) {
				Article article = cellRef.article;
				if (article == null) {
					continue;
				}
				// Deleted or disliked articles are removed. Others stay unless they carry the
				// reback flag and a favor item with a timestamp exists, in which case the group
				// id is also recorded.
				if (!article.isShowable(appContext)) {
					remove = true;
				} else {
					if (!article.hasRebackFlag()) {
						continue;
					}
					Article favorItem = appConfig.getFavorItem(article.getItemKey());
					if ((favorItem != null) && (favorItem.hasTimestamp())) {
						remove = true;
						bool = true;
						groupIds.put(favorItem.groupId);
					} else {
						remove = false;
					}
				}
			} else if (cellRef.cellType == 10) {
				// A type 10 cell stays only when its ad is valid and its package isn't installed
				// or it isn't playable; a null ad means removal.
				VideoArticle feedAd = cellRef.feedAd;
				if (feedAd != null && feedAd.isValid()
						&& ((!IntentUtils.isInstalled(appContext, feedAd.packageName))
						|| (!feedAd.isPlayable(appContext)))) {
					remove = false;
				} else {
					remove = true;
				}
			}
			if (remove) {
				iterator.remove();
			}
		}
		// One reback_dup event lists the group ids of every reback duplicate removed in this
		// batch.
		if ((bool) && (groupIds.length() > 0)) {
			try {
				extraJson.put("gids", groupIds);
			} catch (JSONException e) {
			}
			AdEventTracker.onEvent(appContext, "recommend_feed", "reback_dup", 0L, 0L, extraJson);
		}
		// Marks the server tip so its text can reflect that duplicates were dropped.
		if ((refreshTip != null) && (bool)) {
			refreshTip.hasDuplicate = true;
		}
	}

	/**
	 * Keeps cachedItems in step with the list under two switches. With clear-refresh on, a refresh
	 * makes the cache the distinct merge of the old cache and the new items, and a load more makes
	 * it the new items alone. With only clear-all-refresh on, a refresh replaces the cache with
	 * the new items. Clearing items on a refresh means onQueryResult's following
	 * newCells.addAll(items) adds nothing, so the old rows are not appended after the new ones.
	 * Any exception is logged and the lists keep whatever state they reached.
	 */
	private void updateCachedList(List<CellRef> newItems, boolean isRefresh, String category) {
		try {
			if (AppData.getInstance().getAbSettings().isFeedClearRefreshEnable()) {
				if (isRefresh) {
					ArrayList cachedCopy = new ArrayList<>(this.cachedItems);
					List merged = ItemListMerger.mergeDistinctItems(cachedCopy, newItems, false);
					this.cachedItems.clear();
					this.cachedItems.addAll(merged);
					merged.addAll(cachedCopy);
					this.items.clear();
				} else {
					this.cachedItems.clear();
					this.cachedItems.addAll(newItems);
				}
			} else if ((AppData.getInstance().getAbSettings().isFeedClearAllRefreshEnable())
					&& (isRefresh)) {
				this.cachedItems.clear();
				this.cachedItems.addAll(newItems);
				this.items.clear();
			}
		} catch (Throwable throwable) {
			Logger.e("ArticleRecentFragment", throwable.getMessage(), throwable);
		}
	}

	/**
	 * 更新分类顶部视图。
	 */
	private void updateCategoryBar() {
		// Does nothing unless sub channels are enabled. An empty list hides the bar and the bottom
		// view and pulls the list and tips back to the top; otherwise both get the bar's height
		// from category_bar_margin_top as their top margin. The main activity is then told whether
		// a sub-channel header is present.
		if (SubChannelConfig.isEnabled()) {
			int topMargin = getResources().getDimensionPixelSize(R.dimen.category_bar_margin_top);
			this.categoryBar.setData(this.subChannelList);
			if (this.subChannelList.size() == 0) {
				this.categoryBar.setVisibility(View.GONE);
				this.bottomView.setVisibility(View.GONE);
				setTopMargin(0, this.refreshListView);
				setTopMargin(0, this.tipsView);
			} else {
				this.categoryBar.setVisibility(View.VISIBLE);
				this.bottomView.setVisibility(View.VISIBLE);
				setTopMargin(topMargin, this.refreshListView);
				setTopMargin(topMargin, this.tipsView);
			}
			FragmentActivity activity = getActivity();
			if (activity instanceof ArticleMainActivity) {
				boolean hasSubChannels = SubChannelConfig.isEnabled() && this.subChannelList != null
						&& this.subChannelList.size() > 0;
				((ArticleMainActivity) activity).setHeaderMargin(hasSubChannels);
			}
		}
	}

	//加载二级频道信息！
	private void reloadSubChannels() {
		// The list must be reloaded from preferences before the bar is redrawn from it.
		loadSubChannelsFromPrefs();
		updateCategoryBar();
	}

	//加载频道信息从配置文件。
	private void loadSubChannelsFromPrefs() {
		// Reads the JSON array stored under the category name plus "sub_channel" and rebuilds
		// subChannelList, keeping only entries that parse to a valid LinkInfo. A missing or empty
		// string leaves the list untouched; an exception is swallowed, so a failure partway leaves
		// the entries added before it.
		try {
			int i = 0;
			String subChannelsJson;
			// The lock is the interned string literal, so it is shared with any code that
			// synchronizes on the same literal.
			synchronized ("app_setting") {
				subChannelsJson = getActivity().getSharedPreferences("app_setting", Context.MODE_PRIVATE)
						.getString(this.categoryName + "sub_channel", null);
			}
			if (!StringUtils.isEmpty(subChannelsJson)) {
				//从字符串中重新解析。
				JSONArray subChannels = new JSONArray(subChannelsJson);
				if (subChannels != null) {
					this.subChannelList.clear();
					for (; i < subChannels.length(); i++) {
						JSONObject jsonObj = subChannels.getJSONObject(i);
						if (jsonObj != null) {
							LinkInfo linkInfo = new LinkInfo();
							linkInfo.parseJson(jsonObj);
							if (linkInfo.isValid()) {
								this.subChannelList.add(linkInfo);
							}
						}
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Failures while clearing the read history are printed and ignored.
	 */
	final void clearHistoryRecord() {
		try {
			ReadHistory.clear(appContext);
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * The weak reference may already be cleared, in which case there is nothing to cancel; the
	 * field is dropped either way.
	 */
	private void cancelQueryTask() {
		ArticleQueryThread articleQueryThread;
		if (queryTask != null) {
			articleQueryThread = queryTask.get();
		} else {
			articleQueryThread = null;
		}
		if (articleQueryThread != null) {
			articleQueryThread.cancel();
		}
		queryTask = null;
	}

	private boolean shouldReleaseCallback() {
		return false;
	}

	private boolean isLocalNewsUnavailable() {
		return false;
	}

	private void reportClickReturn() {
		Bundle bundle = new Bundle();
		bundle.putString("category_name", categoryName);
		bundle.putString("refresh_type", "click_return");
		bundle.putInt("refer", refreshType);
		if (listAdapter.concernId > 0L) {
			bundle.putString("concern_id", String.valueOf(listAdapter.concernId));
		}
	}

	/**
	 * Releases the player only when the host activity supplies a video controller.
	 */
	private void releaseVideo() {
		IVideoController controller = getVideoController();
		if (controller != null) {
			controller.releaseMedia();
		}
	}

	/**
	 * Null when the host activity is not an IVideoControllerContext, including when the fragment
	 * is detached and getActivity is null.
	 */
	private IVideoController getVideoController() {
		return getActivity() instanceof IVideoControllerContext
				? ((IVideoControllerContext) getActivity()).getVideoController() : null;
	}

	//广告展示结束，上报广告事件。
	final void reportAdShown() {
		// Reports only when a pull has reached the ad since the last report and the ad has a
		// height. The percent counts how much of the ad beyond the content part was pulled into
		// view: with head height 200 and content 100, a pull of 250 gives (250 - 100) / 200 * 100
		// = 75, and 300 or more gives 100.
		if (adHeader != null && adHeader.hasCurrentAd()) {
			int headHeight = adHeader.getAdHeight();
			if (!adAwaitingReport && headHeight > 0) {
				int contentSize = adHeader.getContentSize();
				int percent = scrollOffset >= headHeight + contentSize ? 100
						: (int) ((scrollOffset - contentSize) * 1.0F / headHeight * 100.0F);
				adAwaitingReport = true;
				adHeader.openAdWithFlags(appContext, percent);
				scrollOffset = 0;
			}
		}
	}

	private boolean isLoadMoreNewDataEnabled() {
		return AppData.getInstance().getAbSettings().isFeedLoadMoreNewData();
	}

	/**
	 * The view must sit in a FrameLayout; other layout params would fail the cast.
	 */
	private void setTopMargin(int topMargin, View view) {
		if (view != null) {
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
			layoutParams.topMargin = topMargin;
			view.setLayoutParams(layoutParams);
		}
	}

	/**
	 * BackgroundRefreshTask runs off the UI thread; a failure to submit it is printed and the
	 * check is skipped.
	 */
	private void checkCategoryInBackground(Context context) {
		try {
			AsyncTaskUtils.submit(new BackgroundRefreshTask(this, context));
		} catch (Throwable throwable) {
			throwable.printStackTrace();
		}
	}

	/**
	 * Reports one channel_fetch event with the stages of a finished query. Display time is now
	 * plus 200 ms. A load more (maxBehotTime above 0) is timed from loadMoreStartTime; a refresh
	 * from the pull gesture start, else from the button tap. With a gesture start at 10,000 and
	 * now at 10,800, total is 11,000 - 10,000 = 1,000 ms. Nothing is reported unless both total
	 * and the network time are above 0.
	 */
	private void reportFetchDuration(ArticleQueryObj queryObj) {
		if (queryObj != null) {
			long showTime = 200L + System.currentTimeMillis();
			long total;
			if (queryObj.maxBehotTime > 0L) {
				if (loadMoreStartTime > 0L) {
					total = showTime - loadMoreStartTime;
				} else {
					total = 0L;
				}
			} else if (gestureStartTime > 0L) {
				total = showTime - gestureStartTime;
			} else if (refreshClickTime > 0L) {
				total = showTime - refreshClickTime;
			} else {
				total = 0L;
			}
			// An unknown start time leaves total at 0, and then no event is sent.
			if (queryObj != null && queryObj.totalDuration > 0L && total > 0L) {
				JSONObject object = new JSONObject();
				try {
					// Refresh type 2 pages report their concern id in place of the category name.
					if (refreshType == 2) {
						object.put("concern_id", concernId);
						object.put("category", concernId);
					} else {
						object.put("category", categoryName);
					}
					if (queryObj.maxBehotTime > 0L) {
						object.put("is_refresh", 0);
					} else {
						object.put("is_refresh", 1);
					}
					if (queryObj.hasRetried) {
						object.put("has_retryed", 1);
					} else {
						object.put("has_retryed", 0);
					}
					object.put("total", total);
					// Gesture timings are added only for a refresh whose gesture ended after it
					// started.
					if (queryObj.maxBehotTime <= 0L && gestureStartTime > 0L && gestureEndTime > gestureStartTime) {
						object.put("gesture_duration", gestureEndTime - gestureStartTime);
						object.put("gesture_to_net", queryObj.requestStartTime - gestureEndTime);
					}
					object.put("network", queryObj.totalDuration);
					object.put("net_to_parse", queryObj.requestEndTime - queryObj.parseStartTime);
					object.put("parse_data_duration", queryObj.jsonParseDuration);
					object.put("parse_to_db", queryObj.cacheStartTime - queryObj.parseEndTime);
					object.put("db_duration", queryObj.cacheDuration);
					if (queryObj.maxBehotTime > 0L) {
						object.put("db_to_show", showTime - queryObj.cacheEndTime);
					} else {
						object.put("db_to_show", showTime - queryObj.cacheEndTime);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				StatsReporter.report("channel_fetch", object);
				if (Logger.debug()) {
					Logger.v("channel_fetch", object.toString());
				}
			}
			// All four start times are cleared after each call, whether or not an event was sent,
			// so no timing is counted twice.
			gestureStartTime = 0L;
			refreshClickTime = 0L;
			gestureEndTime = 0L;
			loadMoreStartTime = 0L;
		}
	}

	private void processPendingItems(List<CellRef> cells) {
		if (accountManager != null && accountManager.isLogin()) {
			for (CellRef cellRef : cells) {
			}
		}
	}

	//计算前几条置顶的条目。
	private int countLeadingItems(List<CellRef> cells) {
		// Counts the leading run of pinned cells (stickStyle above 0 or stick set); [pinned,
		// pinned, normal, pinned] gives 2.
		int i = 0;
		for (CellRef cellRef : cells) {
			if (cellRef.stickStyle <= 0 && !cellRef.stick) {
				break;
			}
			i++;
		}
		return i;
	}

	// Whether the cell is an article shown with a large image in a tall layout.
	private boolean isLargeImageCell(CellRef cellRef) {
		// The image width is the screen width less the horizontal padding on both sides, and the
		// height limit is twice the screen height, or twice the width when the height is unknown.
		// With a 1080 px screen and 30 px padding the width passed in is 1020. Only type 0 cells
		// that FeedCellView sizes as type 2 with displayType above 2 count.
		int screenWidth = MediaUtils.getScreenWidth(appContext);
		int displayHeight = MediaUtils.getScreenHeight(appContext);
		int imageWidth = screenWidth - getResources().getDimensionPixelOffset(R.dimen.item_padding_horizontal) * 2;
		int maxHeight = (displayHeight > 0 ? displayHeight : screenWidth) * 2;
		return cellRef.cellType == 0 && FeedCellView.getCellType(cellRef, imageWidth, maxHeight, lifecycleHelper) == 2
				&& cellRef.displayType > 2;
	}

	//刷新分类。
	private void setCategoryKey(String key) {
		// refreshKey keys the category time, interval and show time kept by appConfig; for the
		// local category it is also the city given to the adapter.
		this.refreshKey = key;
		// Called from onActivityCreated after listAdapter exists, otherwise the local city would
		// not reach it.
		if (listAdapter != null && "news_local".equals(categoryName)) {
			listAdapter.setLocalCity(this.refreshKey);
		}
	}

	//本来的布局+广告。
	private void updateAdScroll(int offset) {
		//在拉取刷新的时候，处理广告部分。
		if (adHeader != null && adHeader.hasCurrentAd()) {
			// Ad events fire only while the header is past the release point; a RESET clears both
			// flags so the next pull can fire them again.
			if (refreshListView.getState() == PullToRefreshBase.State.RELEASE_TO_REFRESH) {
				//记录滑动值。
				if (offset > this.scrollOffset) {
					// Only the largest offset of the pull is kept, for reportAdShown.
					this.scrollOffset = offset;
				}
				//当广告没有完全展示，或者广告也没有到达内容的时候。
				if (!adFullyShown || !adReachedContent) {
					// With content 100 and head 200, a pull past 100 fires openAd once, and one
					// reaching 300 fires openAdDetail once.
					int headHeight = adHeader.getAdHeight();
					int contentSize = adHeader.getContentSize();
					if (headHeight > 0 && contentSize > 0) {
						if (!adFullyShown && offset >= headHeight + contentSize) {
							adFullyShown = true;
							adHeader.openAdDetail(appContext);
						}
						if (!adReachedContent && offset > contentSize) {
							adReachedContent = true;
							adHeader.openAd(appContext);
						}
						// Any pull that measures the ad marks a shown percent as waiting for
						// reportAdShown.
						adAwaitingReport = false;
					}
				}
			} else if (refreshListView.getState() == PullToRefreshBase.State.RESET) {
				//广告状态全部显示复位。
				adFullyShown = false;
				adReachedContent = false;
			}
		}
	}

	@Override
	public void onPreLoad() {
	}

	@Override
	protected int getContentType() {
		// Content type 1 also feeds getBackUrlExtra.
		return 1;
	}

	@Override
	public int getListType() {
		//视频，告诉列表控件，你现在展示的是视频！
		return !"video".equals(this.categoryName) && !this.onVideoTab ? super.getListType() : 1;
	}

	@Override
	public String getCategoryName() {
		return categoryName;
	}

	@Override
	protected void onListUpdated() {
	}

	@Override
	protected int getLayoutResId() {
		return R.layout.article_recent_fragment_layout;
	}

	@Override
	public void onViewScroll(int left, int top, int oldLeft, int oldTop) {
		super.onViewScroll(left, top, oldLeft, oldTop);
		syncAdapterState();
		// The header ad is told the pull distance as -top.
		updateAdScroll(-top);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request 110 is the detail page opened by openItemDetail; its result is handled here and
		// never passed to super.
		if (requestCode == 110) {
			// Only on RESULT_OK is the saved list restored on the next resume.
			if (resultCode == Activity.RESULT_OK && this.appConfig != null) {
				this.needRefresh = true;
			}
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	//布局按钮被点击，准备进入下一级页面。
	@Override
	protected void openItemDetail(int position, CellRef cellRef, View view,
			boolean openCommentList, boolean showWriteCommentDialog) {
		// Logs a comment-list click when opening comments, saves the list state with the tapped
		// position so onResume can restore it, then builds the detail extras. Articles with a
		// flagged video open the video detail page and the rest open the article page, both
		// started for result 110.
		FragmentActivity activity = getActivity();
		if (activity != null && cellRef != null) {
			Article article = cellRef.article;
			String keyString = getEnterFrom();
			if (openCommentList && article != null && article.groupId > 0L) {
				long adId = article.highlight != null ? article.highlight.adId : 0L;
				JSONObject extraJson = new JSONObject();
				try {
					extraJson.put("item_id", article.itemId);
					extraJson.put("aggr_type", article.aggrType);
				} catch (JSONException e) {
				}
				AdEventTracker.onEvent(getActivity(), "click_list_comment", keyString, article.groupId, adId,
						extraJson);
			}
			showTipsMessage("detail_click");
			// The saved state is what onResume reads back when needRefresh is set.
			listState.pageOffset = position;
			listState.items = items;
			//保存列表状态，详情返回时恢复。
			appConfig.saveListState(listState, 1, categoryName);
			Intent intent = new Intent();
			intent.putExtra("list_type", 1);
			intent.putExtra("category", categoryName);
			intent.putExtra("view_comments", openCommentList);
			intent.putExtra("is_jump_comment", openCommentList);
			intent.putExtra("show_write_comment_dialog", showWriteCommentDialog);
			// Bit 0x80 of cellFlag marks the UGC style for the detail page.
			intent.putExtra("is_ugc_style", (cellRef.cellFlag & 0x80) > 0);
			Intent detailIntent;
			if (ItemListMerger.hasFlaggedVideo(article)) {
				boolean sendMediaFlag = false;
				IVideoController vc = getVideoController();
				if (vc != null) {
					//如果绑定共享数据是文章。
					if (vc.getBindedTag() == article) {
						// The running player belongs to this article, so its position decides
						// whether play continues on the detail page.
						long currentPos = vc.getCurrentPlayPosition();
						// Reads as (nothing played and not finished) or (host is not a
						// FeedListView): either way the player is released; otherwise the position
						// is passed and the list player paused.
						if (currentPos <= 0L
								&& !vc.isVideoPlaybackCompleted()
								|| !(getActivity() instanceof FeedListView)) {
							vc.releaseMedia();
						} else {
							intent.putExtra("video_play_position", currentPos);
							vc.pauseAtList();
							// Only a large in-feed video that has played hands playback straight
							// to the detail page, which also fires onEnterDetailEvent.
							if (cellRef.hasArticle() && cellRef.hasVideo() && cellRef.displayType == 2 && currentPos > 0L) {
								intent.putExtra("video_direct_play_in_feed", true);
								sendMediaFlag = true;
							}
						}
						if (sendMediaFlag) {
							vc.onEnterDetailEvent();
						}
					} else {
						vc.releaseMedia();
					}
				}
				// Both detail intents come from the DetailNavigator in SingletonRegistry, built
				// from the same extras.
				detailIntent = SingletonRegistry.get(DetailNavigator.class)
						.createVideoDetailIntent(activity, intent.getExtras());
			} else {
				detailIntent = SingletonRegistry.get(DetailNavigator.class)
						.createDetailIntent(activity, intent.getExtras());
			}
			startActivityForResult(detailIntent, 110);
		}
	}

	/**
	 * Copies the first limit items into target, or all of them when limit is not positive
	 * or not below the size. Nothing happens for a null target or empty items.
	 */
	public void appendPendingItems(int limit, List<CellRef> target) {
		if (target != null && this.items != null && !this.items.isEmpty()) {
			if (limit > 0 && this.items.size() > limit) {
				target.addAll(this.items.subList(0, limit));
			} else {
				target.addAll(this.items);
			}
		}
	}

	@Override
	protected void applyTheme(Resources r, boolean isNightMode) {
		// Besides the base theme, each tab layout and its parent get the bar background, ImageView
		// children of the parent the line color and TextView children the menu text color and item
		// background.
		super.applyTheme(r, isNightMode);
		FeedCellStyleConfig.applyCellBackgroundColor(listView);
		if (tabLayouts != null && tabLayouts.size() > 0) {
			for (int i = 0; i < tabLayouts.size(); i++) {
				LinearLayout layout = tabLayouts.get(i);
				if (layout != null) {
					FeedCellStyleConfig.applyBackground(layout,
							getResources().getColor(ThemeR.getId(R.color.category_bar_bg, isNightMode)));
					LinearLayout layoutParent = (LinearLayout) layout.getParent();
					if (layoutParent != null) {
						FeedCellStyleConfig.applyBackground(layoutParent,
								getResources().getColor(ThemeR.getId(R.color.category_bar_bg, isNightMode)));
						for (int k = 0; k < layoutParent.getChildCount(); k++) {
							View v = layoutParent.getChildAt(k);
							if (v instanceof ImageView) {
								((ImageView) v).setBackgroundColor(getResources()
										.getColor(ThemeR.getId(R.color.line, isNightMode)));
							}
						}
					}
					int childCount = layout.getChildCount();
					for (int j = 0; j < childCount; j++) {
						View v = layout.getChildAt(j);
						if (v instanceof TextView) {
							((TextView) v).setTextColor(getResources()
									.getColorStateList(ThemeR.getId(R.color.category_menu_txt, nightMode)));
							((TextView) v).setBackgroundResource(ThemeR.getId(R.drawable.category_bar_item_bg, isNightMode));
						}
					}
				}
			}
		}
		// The pull header's ad is rebound for the current category, or cleared when none exists.
		if (adHeader != null) {
			RefreshAdManager.AdItem adItem = RefreshAdManager.getInstance(appContext).getAdForChannel(categoryName);
			if (adItem != null) {
				adHeader.bindAd(adItem, categoryName);
			} else {
				adHeader.clearCurrentAd();
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Arguments give the category name and id before any view exists.
		super.onCreate(savedInstanceState);
		Bundle arguments = getArguments();
		if (arguments != null) {
			categoryName = arguments.getString("category");
			categoryId = arguments.getString("category_id");
		}
		// The feed monitor is created only when stats reporting is enabled, so later calls check
		// it for null.
		if (feedMonitor == null && StatsReporter.isEnabled()) {
			feedMonitor = new FeedMetrics(getContext(), "feed");
		}
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// The more layout is inflated into the root before super sees the view.
		int moreLayoutResId = updateMoreReporter();
		if (moreLayoutResId > 0) {
			LayoutInflater.from(getActivity()).inflate(moreLayoutResId, (ViewGroup) view, true);
		}
		rootView = view;
		// AdapterView can't take children through addView, so the empty-state helper is attached
		// only to other ViewGroups; a failure leaves it unset.
		if (rootView instanceof ViewGroup && !(rootView instanceof AdapterView)) {
			try {
				emptyStateHelper = ScaleBadgeImageView.createAndAttach((ViewGroup) rootView);
			} catch (Exception e) {
			}
		}
		super.onViewCreated(view, savedInstanceState);
		FeedCellStyleConfig.applyCellBackgroundColor(listView);
		// The category bar and bottom view can be looked up only after super has set up the view.
		categoryBar = (SingleLineLinerLayout) rootView.findViewById(R.id.category_bar);
		categoryBar.setCategoryName(categoryName);
		bottomView = rootView.findViewById(R.id.main_bottom_bar);
		updateCategoryBar();
	}

	//获取查询对象并处理。
	@Override
	public void onQueryUpdate(ArticleQueryObj queryObj) {
		// Progress from the current request only: a refresh gets its header shown without calling
		// the refresh listener, and enter_auto requests log their event.
		if (isViewValid() && queryObj != null && this.requestId == queryObj.requestId) {
			if (this.dataLoaded && this.refreshListView != null && !this.refreshListView.isRefreshing()) {
				this.refreshListView.setRefreshingWithoutListener();
			}
			if (this.enterAuto) {
				if ("__all__".equals(categoryName)) {
					AdEventTracker.onEvent(getActivity(), "new_tab", "refresh_enter_auto");
				} else {
					AdEventTracker.onEvent(getActivity(), "category", "refresh_enter_auto_" + categoryName);
				}
			}
		}
	}

	@Override
	public void onItemRemoved(CellRef cellRef) {
	}

	@Override
	protected void showMenuTips(String tips, boolean showSmiley) {
		// The all-feed page logs under new_tab with the tip as label; other pages log under
		// category, with the category name appended only when showSmiley is set. local_news_failed
		// with showSmiley false on news_local gives tag category and label local_news_failed.
		String eventTag = "new_tab";
		String label;
		if (!"__all__".equals(this.categoryName)) {
			eventTag = "category";
			if (showSmiley && tips != null && this.categoryName != null) {
				label = tips + "_" + this.categoryName;
			} else {
				label = tips;
			}
		} else {
			label = tips;
		}
		JsonBuilder extraJson = new JsonBuilder();
		extraJson.put("category_id", this.categoryName);
		extraJson.put("refer", this.refreshType);
		extraJson.put("concern_id", this.concernId);
		AdEventTracker.onEvent(getActivity(), eventTag, label, 0L, 0L, extraJson.getJson());
	}

	/**
	 * 插入“上次看到这里”的分隔条目。
	 */
	@Override
	protected void onItemsUpdated(List<CellRef> cells) {
		// This runs only with the last-read docker enabled and not switched off for this category
		// in showLastReadMap.
		if (shouldShowLastReadDocker() && cells != null
				&& (!appConfig.showLastReadMap.containsKey(categoryName)
				|| appConfig.showLastReadMap.get(categoryName).booleanValue())) {
			// Old dividers (cell type -1) and both last-read marks are cleared first, so each
			// update places at most one new divider.
			if (cells.size() > 0) {
				Iterator<CellRef> iterator = cells.iterator();
				while (iterator.hasNext()) {
					CellRef cellRef = iterator.next();
					cellRef.beforeLastRead = false;
					cellRef.afterLastRead = false;
					if (cellRef.cellType == -1) {
						iterator.remove();
					}
				}
			}
			// Nothing more happens when the category has no last-read record.
			LastReadManager.LastReadCell lastReadRecord = FeedPresenterProvider.createPresenter().getLastReadCell(categoryName);
			if (lastReadRecord != null) {
				// Scans from the top; the last cell is never checked, so lists of zero or one cell
				// get no divider.
				long now = System.currentTimeMillis();
				int index = 0;
				int nextIndex;
				while (true) {
					// Reaching the end without a match means no divider.
					if (index >= cells.size() - 1) {
						nextIndex = -1;
						index = -1;
						break;
					}
					CellRef cellRef = cells.get(index);
					// A cell older than 24 hours (86,400,000 ms) ends the scan; within the first
					// 60 cells and without lastReadForceShow no divider is added, otherwise a
					// stale divider goes right before that cell.
					if (now - cellRef.behotTime * 1000L > 86400000L) {
						if (!lastReadForceShow && index < 60) {
							nextIndex = -1;
							index = -1;
						} else {
							// The stale divider takes the old cell's time; index drops by one so
							// the mark lands on the cell above it, and nextIndex points at the old
							// cell.
							CellRef staleCell = new CellRef(-1);
							staleCell.behotTime = cellRef.behotTime;
							staleCell.isStale = true;
							staleCell.prevFetchTime = -1L;
							cells.add(index, staleCell);
							nextIndex = index + 1;
							index--;
						}
						break;
					}
					CellRef nextCell = null;
					if (index + 1 < cells.size()) {
						nextCell = cells.get(index + 1);
					}
					// Positions compare as behotTime in milliseconds plus the cache cursor; a
					// record cursor of 0 makes the cells' cursors count as 0 too.
					long recordCursor = lastReadRecord.cursor;
					long cursor = cellRef.cacheTime;
					long nextCursor = nextCell.cacheTime;
					// Cells behotTime 100, 90, 80 s and a record at 85 s with cursor 0 and force
					// on: at index 0, 85,000 < 90,000, so move on; at index 1, 85,000 lies between
					// 90,000 and 80,000, so the divider goes to position 2.
					if (recordCursor == 0L) {
						cursor = 0L;
						nextCursor = 0L;
					}
					// Moves on when the record was never read, sits above this cell, sits below
					// the next one, or, without force, the cell is among the first five.
					if (lastReadRecord.readTime <= 0L
							|| lastReadRecord.behotTime * 1000L + recordCursor > cursor + cellRef.behotTime * 1000L
							|| nextCell != null && lastReadRecord.behotTime * 1000L + recordCursor < nextCell.behotTime * 1000L + nextCursor
							|| !lastReadForceShow && index < 5) {
						index++;
						continue;
					}
					// The divider keeps the record's read time, clickable flag and cursor for the
					// adapter.
					CellRef lastReadCell = new CellRef(-1);
					lastReadCell.behotTime = lastReadRecord.behotTime;
					lastReadCell.isStale = false;
					lastReadCell.prevFetchTime = lastReadRecord.readTime;
					lastReadCell.hasDetail = lastReadRecord.clickable;
					lastReadCell.cacheTime = lastReadRecord.cursor;
					cells.add(index + 1, lastReadCell);
					nextIndex = index + 2;
					break;
				}
				// Only a large image cell or a type 36, 43 or 44 cell above the divider is marked
				// beforeLastRead.
				if (index >= 0) {
					CellRef cellRef = cells.get(index);
					if (isLargeImageCell(cellRef) || cellRef.cellType == 36 || cellRef.cellType == 43
							|| cellRef.cellType == 44) {
						cellRef.beforeLastRead = true;
					}
				}
				// The cell below the divider, when one exists, is marked afterLastRead.
				if (nextIndex >= 0 && nextIndex < cells.size()) {
					cells.get(nextIndex).afterLastRead = true;
				}
				return;
			}
		}
	}

	/**
	 * Same as refreshInternal(check, false).
	 */
	void refreshInternal(boolean check) {
		refreshInternal(check, false);
	}

	//查询回掉结果。
	@Override
	public void onQueryResult(boolean success, ArticleQueryObj queryObj) {
		// Answers for an older request id, or arriving after the view is gone, are dropped without
		// changing state.
		if (!isViewValid() || queryObj == null || this.requestId != queryObj.requestId) {
			return;
		}
		// On feed activities, a refresh answer's concern and source replace the page's own and are
		// broadcast as CATEGORY_REFRESH.
		if (this.appConfig.isRefreshTypeValid() && queryObj.refreshing && getActivity() instanceof FeedListView) {
			this.concernId = queryObj.concernId;
			if (this.listAdapter != null) {
				this.listAdapter.setConcernId(this.concernId);
			}
			this.sourceType = queryObj.sourceType;
			this.sourceKey = queryObj.sourceKey;
			StatTracker.notifyCallback(NewMediaConstants.CATEGORY_REFRESH, Integer.valueOf(queryObj.sourceType),
					queryObj.category, Long.valueOf(queryObj.resolvedConcernId), queryObj.sourceKey);
		}
		// dataLoaded is still true here only for a refresh, so this means a refresh succeeded.
		boolean refreshSucceeded = this.dataLoaded && success;
		// Only a network refresh answer may change shouldRefresh; it is stored under the key from
		// restoreDislikedItem.
		if (refreshSucceeded && !queryObj.localLoaded) {
			this.shouldRefresh = queryObj.shouldRefresh;
			this.pendingRefreshHelper.setFlag(restoreDislikedItem(), this.shouldRefresh);
		}
		// A pending refresh wish turns the helper on once.
		if (this.shouldRefresh && !this.pendingRefreshHelper.isActive()) {
			this.pendingRefreshHelper.activate();
		}
		// resultType 1 drops the cells sent as dislikedItems from items and cachedItems; 2 unpins
		// them by setting stickStyle to 0 in both lists.
		int infoResultType = queryObj.resultType;
		boolean needRefreshList = false;
		switch (infoResultType) {
			case 1:
				if (this.feedItems != null && this.feedItems.size() != 0) {
					for (CellRef cellRef : this.feedItems) {
						if (this.items != null && this.items.size() > 0) {
							this.items.remove(cellRef);
							if (this.cachedItems != null) {
								this.cachedItems.remove(cellRef);
							}
							needRefreshList = true;
						}
					}
				}
				break;
			case 2:
				if (this.feedItems != null && this.feedItems.size() != 0) {
					for (CellRef cellRef : this.feedItems) {
						cellRef.stickStyle = 0;
						if (this.items != null && this.items.size() > 0 && this.items.contains(cellRef)) {
							int index = this.items.indexOf(cellRef);
							this.items.get(index).stickStyle = 0;
							needRefreshList = true;
							if (this.cachedItems != null) {
								int cachedIndex = this.cachedItems.indexOf(cellRef);
								if (cachedIndex >= 0 && cachedIndex < this.cachedItems.size()) {
									CellRef cachedCell = this.cachedItems.get(cachedIndex);
									if (cachedCell != null) {
										cachedCell.stickStyle = 0;
									}
								}
							}
						}
					}
				}
				break;
			default:
				break;
		}
		// A successful refresh's removedItems become the cells sent with the next query; a failed
		// or load-more answer with a positive resultType clears them.
		if (refreshSucceeded) {
			this.feedItems = queryObj.removedItems;
		} else if (infoResultType > 0) {
			this.feedItems = null;
		}
		// The request is finished: new requests may start and the host is told the loading state
		// changed.
		this.initialized = false;
		notifyHostPage();
		// A load-more answer (maxBehotTime above 0) reports its timing here.
		if (queryObj.maxBehotTime > 0L) {
			reportFetchDuration(queryObj);
		}
		this.footerHolder.hide();
		// A refresh closes the pull header; a load more re-enables the refresh time display.
		if (this.dataLoaded) {
			this.refreshListView.onRefreshComplete();
			reportFetchDuration(queryObj);
		} else {
			setRefreshTimeEnabled(true);
		}
		// Labels read like newtab_refresh_done or category_load_more_network_timeout.
		String labelPrefix;
		if ("__all__".equals(categoryName)) {
			labelPrefix = "newtab";
		} else {
			labelPrefix = "category";
		}
		String action;
		if (this.dataLoaded) {
			action = "refresh";
		} else {
			action = "load_more";
		}
		if (!success) {
			// A service_unavailable error (19) shows no tip while the list still has items.
			if (queryObj.errorCode != 19 || items.isEmpty()) {
				showTipsResAutoHide(MediaUtils.getErrorStringId(queryObj.errorCode));
			}
			// Clearing dataLoaded makes the next request a load more unless a refresh sets it
			// again.
			if (this.dataLoaded) {
				this.dataLoaded = false;
			}
			String failMessage;
			switch (queryObj.errorCode) {
				case 12:
					failMessage = "no_connections";
					break;
				case 13:
					failMessage = "connect_timeout";
					break;
				case 14:
					failMessage = "network_timeout";
					break;
				case 15:
					failMessage = "network_error";
					break;
				case 16:
					failMessage = "server_error";
					break;
				case 17:
					failMessage = "api_error";
					break;
				case 19:
					failMessage = "service_unavailable";
					break;
				default:
					failMessage = "unknown_error";
					break;
			}
			AdEventTracker.onEvent(getActivity(), "load_status", labelPrefix + "_" + action + "_" + failMessage,
					queryObj.totalDuration, 0L, LoadStatusJsonBuilder.buildLoadStatusJson(appContext, queryObj));
			if (needRefreshList) {
				refreshList();
			}
		} else {
			AdEventTracker.onEvent(getActivity(), "load_status", labelPrefix + "_" + action + "_done", 0L, 0L,
					LoadStatusJsonBuilder.buildLoadStatusJson(appContext, queryObj));
			// a refresh's answer says whether the category shows its video accounts on top
			if (refreshSucceeded && !queryObj.localLoaded) {
				feedAdPresenter.updateCategory(categoryName, queryObj.showTopPgc);
				if (feedAdPresenter.isCategoryShowTop(categoryName)) {
					feedAdPresenter.reload();
				}
			}
			// Only a query that asked for local data and got it counts as local-first, which can
			// trigger a network refresh at the end.
			boolean preferLocal = false;
			if (queryObj.preferLocal && queryObj.localLoaded) {
				preferLocal = true;
			}
			boolean localResult = queryObj.hasLocal || preferLocal;
			boolean wasEmpty = items.isEmpty();
			// Duplicates go before the category filter, so the counts below see only cells that
			// will be shown.
			removeDuplicateItems(queryObj.cells, queryObj.tips);
			List<CellRef> newCells = appConfig.filterCategories(queryObj.cells);
			new ArrayList<>();
			// A local answer keeps its stored time; a network answer is stamped now.
			if (newCells != null && !newCells.isEmpty()) {
				long fetchTime = queryObj.localTime;
				if (!queryObj.localLoaded) {
					fetchTime = System.currentTimeMillis();
					// A refresh (minBehotTime above 0, or both bounds 0) moves the fetch times
					// along for the last-read divider: lastFetchTime 1,000 and a fetch at 5,000
					// give prevFetchTime 1,000 and lastFetchTime 5,000.
					if ((queryObj.minBehotTime > 0L || queryObj.minBehotTime == 0L && queryObj.maxBehotTime == 0L)
							&& shouldShowLastReadDocker()) {
						if (this.lastFetchTime > 0L) {
							prevFetchTime = lastFetchTime;
						}
						lastFetchTime = fetchTime;
						FeedPresenterProvider.createPresenter().clearLastReadCell(categoryName);
						FeedPresenterProvider.createPresenter().setLastReadCell(categoryName, prevFetchTime, queryObj.hasMoreToRefresh,
								queryObj.minBehotTime, lastFetchTime, queryObj.nextCursor);
					}
				}
				// The category's last fetch time feeds isCategoryCacheFresh in onResume and
				// onSetAsPrimaryPage.
				if (fetchTime > 0L) {
					appConfig.setCategoryTime(refreshKey, fetchTime);
				}
			} else if (this.dataLoaded && !queryObj.localLoaded) {
				appConfig.setCategoryTime(refreshKey, System.currentTimeMillis());
			}
			boolean hasMoreData;
			boolean scrollToTop;
			//页面数据展示。
			if (this.dataLoaded) {
				// The refresh is handled; later requests default to load more.
				this.dataLoaded = false;
				int dataCount = 0;
				// On the first fill from local data, a cache younger than the refresh interval
				// skips the follow-up network refresh: with 600 s and a 300 s old cache, 300,000 <
				// 600,000 so preferLocal turns false.
				if (wasEmpty && !newCells.isEmpty() && queryObj.localTime > 0L) {
					long now = System.currentTimeMillis();
					long refreshInterval = appConfig.getCategoryRefreshIntervalSeconds();
					long lastTime = queryObj.localTime;
					if (now - lastTime < 1000L * refreshInterval) {
						Logger.v("ArticleRecentFragment",
								"lastTime is " + lastTime + " and interval is " + refreshInterval * 1000L);
						preferLocal = false;
					}
					// A value from getDefaultHeartbeat within 10 s of now also skips the follow-up
					// and calls ignoreLongEvent(0).
					if (preferLocal && now - appConfig.getDefaultHeartbeat() < 10000L) {
						Logger.v("ArticleRecentFragment", "lastApnTime is " + lastTime + " and interval is 10s");
						preferLocal = false;
						appConfig.ignoreLongEvent(0L);
					}
					// Refresh type 2 always prefers local data and then refreshes from the
					// network.
					if (this.refreshType == 2) {
						preferLocal = true;
					}
				}
				//消息合并。
				if (!items.isEmpty() && !newCells.isEmpty()
						&& (queryObj.minBehotTime <= 0L || !queryObj.hasLocal && queryObj.hasMore)) {
					// Runs for a top refresh, or a network answer that says more is waiting, while
					// the list already has items. The count shown is the merged size less articles
					// already read, never below 0. Clearing items means the list is rebuilt from
					// the new cells alone below.
					List<CellRef> mergedList = ItemListMerger.mergeDistinctItems(items, newCells, false);
					dataCount = mergedList.size();
					for (CellRef cellRef : mergedList) {
						if (cellRef.article != null && cellRef.article.readTimestamp > 0L) {
							dataCount--;
						}
					}
					if (dataCount < 0) {
						dataCount = 0;
					}
					this.items.clear();
					needRefreshList = true;
				}
				// An empty list gets its state from the login: the current account for local data,
				// the answer's loggedIn flag for network data.
				if (items.isEmpty()) {
					if (localResult ? accountManager.isLogin() : queryObj.loggedIn) {
						listState.state = 0;
					} else {
						listState.state = 1;
					}
				} else {
					// New cells are merged with the current items and counted the same way, less
					// read articles.
					newCells = ItemListMerger.mergeDistinctItems(items, newCells, false);
					dataCount = newCells.size();
					for (CellRef cellRef : newCells) {
						if (cellRef.article != null && cellRef.article.readTimestamp > 0L) {
							dataCount--;
						}
					}
					if (dataCount < 0) {
						dataCount = 0;
					}
					listState.updateState(queryObj.loggedIn);
					needRefreshList = true;
				}
				int size = newCells.size();
				// lastRefreshTime only moves forward; requestLoad uses it as the lower bound of
				// the next refresh.
				if (this.listState.lastRefreshTime < queryObj.topBehotTime) {
					listState.lastRefreshTime = queryObj.topBehotTime;
				}
				// An empty answer shows a tip, refreshes the list if cells were removed or
				// unpinned, and returns early.
				if (size <= 0) {
					if (wasEmpty && queryObj.bottomBehotTime > 0L) {
						listState.lastLoadTime = queryObj.bottomBehotTime;
					}
					// No local data left means no_more, and a list that was empty also stops
					// loading more.
					if (queryObj.hasLocal) {
						showTipsWithCount(R.string.no_more, true);
						if (wasEmpty) {
							listState.canLoadMore = false;
						}
					} else if (queryObj.tips == null) {
						showNotifyTips((AdOpener) null, true);
					} else {
						showNotifyTips(queryObj.tips, false);
					}
					if (needRefreshList) {
						refreshList();
					}
					// With a wendaReferType page still empty while online, loading stops.
					if (wendaReferType != -1 && items.isEmpty() && this.lifecycleHelper.isNetworkOn()) {
						stopLoading();
					}
					return;
				}
				boolean tipShown;
				// A server tip shows the count and suppresses the generic count tip below.
				if (queryObj.tips != null) {
					tipShown = true;
					showNotifyTipsWithCount(queryObj.tips, false, size);
				} else {
					tipShown = false;
				}
				// New cells go ahead of the current items, and items is rebuilt from newCells at
				// the end.
				updateCachedList(newCells, true, queryObj.category);
				newCells.addAll(this.items);
				this.items.clear();
				//设置拉动加载更多。
				if (localResult) {
					// Local data marks the top invalid, so requestLoad's next refresh asks without
					// bounds; only a first fill whose answer says keepTop keeps the top.
					if (wasEmpty && queryObj.keepTop) {
						listState.topInvalid = false;
					} else {
						listState.topInvalid = true;
					}
					listState.canLoadMore = true;
					listState.canRefresh = true;
				} else {
					// The count is capped at the number of new cells: 10 with 8 cells shows 8 in
					// the new_tip text.
					if (dataCount < 0 || dataCount > size) {
						dataCount = size;
					}
					if (dataCount > 0 && !tipShown && !fromConcernVideo) {
						showTipsAutoHide(String.format(getString(R.string.new_tip), Integer.valueOf(dataCount)));
					}
					// Without more data, wendaReferType pages online show the load-more tip in the
					// footer.
					if (queryObj.hasMore) {
						listState.topInvalid = false;
						listState.canLoadMore = true;
						listState.canRefresh = true;
					} else if (this.footerHolder != null && this.wendaReferType != -1 && this.lifecycleHelper.isNetworkOn()) {
						this.footerHolder.showMessageResource(R.string.load_more_tip);
					}
				}
				// Sticky cells come out and go back right after the pinned ones: [A pinned, B, C]
				// with sticky S gives [A, S, B, C].
				if (!CollectionUtils.isEmpty(this.stickyItems)) {
					newCells.removeAll(stickyItems);
					newCells.addAll(countLeadingItems(newCells), stickyItems);
				}
				// A refresh's bottom time becomes the bound for the next load more.
				if (queryObj.bottomBehotTime > 0L) {
					listState.lastLoadTime = queryObj.bottomBehotTime;
				}
				hasMoreData = false;
				scrollToTop = true;
			} else {
				//上滑加载更多。
				boolean loadMoreFromBottom = queryObj.hasLocal || queryObj.localLoaded;
				// Load more: new cells are merged with the items, from the bottom when the answer
				// is local.
				newCells = ItemListMerger.mergeDistinctItems(items, newCells, loadMoreFromBottom);
				// Local data may load more only while the merge brought cells.
				if (queryObj.hasLocal) {
					if (!newCells.isEmpty()) {
						hasMoreData = true;
					} else {
						hasMoreData = false;
					}
					listState.canLoadMore = hasMoreData;
					if (hasMoreData) {
						listState.topInvalid = true;
					}
				} else {
					// For network answers canRefresh carries hasMore, which requestLoad and
					// preloadMoreIfNeeded read as permission to fetch the next page.
					hasMoreData = queryObj.hasMore;
					listState.canRefresh = hasMoreData;
					listState.updateState(queryObj.loggedIn);
					this.serverOffset = queryObj.responseOffset;
				}
				// lastLoadTime only moves to an older bottom, unless the load-more-new-data switch
				// lets it move either way.
				if (queryObj.bottomBehotTime > 0L && (listState.lastLoadTime > queryObj.bottomBehotTime || isLoadMoreNewDataEnabled())) {
					listState.lastLoadTime = queryObj.bottomBehotTime;
				}
				// The footer goes back to content only when more can still load.
				if (listState.canLoadMore) {
					this.footerHolder.showContent();
				}
				scrollToTop = false;
			}
			// After a refresh items was cleared, so appending newCells leaves new cells first and
			// the old ones after.
			processPendingItems(newCells);
			if (!newCells.isEmpty()) {
				this.items.addAll(newCells);
				refreshList();
			} else {
				setRefreshTimeEnabled(hasMoreData);
				refreshList();
			}
			// Sub entrances from the answer replace the sub channels unless the answer says to
			// skip them.
			if (queryObj.subEntrances != null && !queryObj.skipSubEntrance) {
				subChannelList.clear();
				subChannelList.addAll(queryObj.subEntrances);
			}
			updateCategoryBar();
			// A refresh scrolls back to the first row.
			if (scrollToTop) {
				this.listView.setSelection(0);
			}
			// A local-first answer starts a network refresh at once, typed 0 so it goes out as
			// enter_auto.
			if (preferLocal && this.lifecycleHelper.isNetworkOn()) {
				this.dataLoaded = true;
				this.pendingRefreshType = 0;
				requestLoad();
			} else if (!this.items.isEmpty()) {
				// Otherwise the category interval is updated from the newest top time.
				long topTime = listState.lastRefreshTime;
				this.appConfig.updateCategoryInterval(this.refreshKey, topTime);
				if (isVisibleToUser()) {
					// The very first refresh delays the new-item check by the configured seconds
					// through message 102; later answers run it at once.
					if (this.appConfig.getAppSettings().isFirstRefreshTips()) {
						this.appConfig.getAppSettings().setFirstRefreshTips(false);
						this.mainHandler.sendEmptyMessageDelayed(102,
								this.appConfig.getAppSettings().getFirstRefreshTipsInterval() * 1000L);
					} else {
						loadMore();
					}
				}
			}
			// With the search-icon test on, the guide is checked one second after data arrives.
			if (this.needAutoRefresh && !this.items.isEmpty()) {
				this.mainHandler.sendEmptyMessageDelayed(101, 1000L);
			}
			// A showing tips popup is closed once new data is in.
			if (this.tipsBar != null) {
				TipsPopupWindow popup = this.tipsBar.getPopup();
				if (popup != null && popup.isShowing()) {
					popup.dismiss();
				}
			}
		}
	}

	/**
	 * The refresh tip: while the list shows items and nothing is loading, asks the server in the
	 * background how many items are newer than the list's first one and shows "N new" over the
	 * list (BackgroundRefreshTask). check false (a load has just started) only drops the pending
	 * check; firstTip is the delayed check after the first refresh (message 102).
	 */
	void refreshInternal(boolean check, boolean firstTip) {
		// Any call drops a pending delayed check from message 102, so that check never runs after
		// a newer call.
		this.mainHandler.removeMessages(102);
		if (check && isViewValid() && !this.initialized && !this.items.isEmpty()
				&& this.lifecycleHelper.isNetworkOn()) {
			checkCategoryInBackground(this.appContext);
		}
	}

	/**
	 * A pull on the list: a refresh for newer items (startRefresh).
	 */
	void onPullDownRefresh() {
		startRefresh();
	}

	//列表接近底部时预加载更多。
	void preloadMoreIfNeeded() {
		// Runs when the list nears its end, and only while no request is running and the list has
		// items.
		if (!this.initialized && !this.items.isEmpty()) {
			this.footerHolder.hide();
			if (listState.canRefresh || listState.canLoadMore) {
				if (lifecycleHelper.isNetworkOn()) {
					// Online with more on the server, a request starts unless the last refresh was
					// within 1,000 ms or the page isn't active.
					if (listState.canRefresh) {
						long now = System.currentTimeMillis();
						if (isActive() && now - lastRefreshTime > 1000L) {
							queryType = "pre_load_more";
							showTipsMessage("pre_load_more");
							footerHolder.showLoading();
							if (AppData.getInstance().getAbSettings().isFeedLoadMoreNewData()) {
								footerHolder.setMessageIfReady(R.string.list_loading_new);
							} else {
								footerHolder.setMessageIfReady(R.string.list_loading);
							}
							requestLoad();
						}
					} else {
						// Online with only local data left, the footer asks for a manual load.
						footerHolder.showMessageResource(R.string.load_more_tip);
					}
				} else if (listState.canLoadMore) {
					// Offline, a load more can still read local data.
					footerHolder.hide();
					queryType = "pre_load_more";
					showTipsMessage("pre_load_more");
					requestLoad();
				}
			}
		}
	}

	void showGuideIfNeeded() {
		// The guide needs a resumed, valid, visible page and a visible card, whose screen position
		// goes to the host.
		if (isViewValid() && isResumed() && appConfig.isSearchIconAbTest() && isVisibleToUser()) {
			FragmentActivity activity = getActivity();
			if (activity instanceof MainPageCallback) {
				MainPageCallback mainPageCallback = (MainPageCallback) activity;
				int[] location = new int[2];
				if (listAdapter.getVisibleCardLocation(listView, location)) {
					mainPageCallback.showGuide(location[0], location[1]);
				}
			}
		}
	}

	public void syncAdapterState() {
		//判断是否是滑动状态。
		if (this.listAdapter != null) {
			// The adapter gets true while the list is scrolling and false when idle.
			boolean isIdle = this.scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE;
			this.listAdapter.setScrollIdle(!isIdle);
		}
	}

	@Override
	public int getPageMode() {
		return 1;
	}

	@Override
	public int getPageStyle() {
		return getListType();
	}

	@Override
	public int getFirstVisibleItem() {
		// Header rows are subtracted so the result indexes the adapter; 0 without a list.
		return this.listView != null
				? this.listView.getFirstVisiblePosition() - this.listView.getHeaderViewsCount() : 0;
	}

	@Override
	protected String getEnterFrom() {
		// click_headline for the all-feed, click_ plus the name for others, null for an empty
		// name.
		String enterFrom = null;
		if ("__all__".equals(this.categoryName)) {
			enterFrom = "click_headline";
		} else if (!StringUtils.isEmpty(this.categoryName)) {
			enterFrom = "click_" + this.categoryName;
		}
		return enterFrom;
	}

	@Override
	public String getBackUrlExtra() {
		return ImageHelper.normalizeCategory(getContentType(), this.categoryName);
	}

	@Override
	public boolean isVisibleToUser() {
		// Outside a MainPageCallback host the page always counts as visible.
		FragmentActivity act = getActivity();
		return act instanceof MainPageCallback ? ((MainPageCallback) act).canHandleFragment(this) : true;
	}

	@Override
	protected void onBeforeDislike() {
		// A visible video is released before the disliked cell goes away.
		if (getVideoController() != null) {
			IVideoController controller = getVideoController();
			if (controller.isVideoVisible()) {
				controller.releaseMedia();
			}
		}
	}

	@Override
	protected void forceRefresh() {
		// The flag lives until the next requestLoad, which clears it.
		forceLoad = 1;
		super.forceRefresh();
	}

	@Override
	public long getConcernId() {
		return concernId;
	}

	//更多界面的布局。
	protected int updateMoreReporter() {
		return R.layout.bottom_more_layout;
	}

	protected String restoreDislikedItem() {
		// Key for the pending refresh wish: category, underscore, then video or main, so __all__
		// off the video tab gives __all___main.
		return new StringBuilder().append(categoryName).append("_").append(onVideoTab ? "video" : "main").toString();
	}

	public void loadSubChannelsAndRequest() {
		// The refresh always starts; the push guide only on the first call, and later calls on the
		// all-feed run the new-item check instead.
		startRefresh();
		if (!hasEntered) {
			hasEntered = true;
			// the push guide, on the page's first entry; its own rules (counts, intervals) decide whether it shows
			AsyncTaskUtils.executeAsyncTask(new PushGuideTask(this, getActivity()));
		} else if ("__all__".equals(categoryName)) {
			checkCategoryInBackground(appContext);
		}
	}

	@Override
	public void associateScrollDownLayout() {
		if (refreshListView != null && listView != null) {
			// Links the list to the nearest ScrollDownLayout ancestor only.
			for (ViewParent parent = refreshListView.getParent(); parent != null; parent = parent.getParent()) {
				if (parent instanceof ScrollDownLayout) {
					((ScrollDownLayout) parent).setAssociatedView(listView, 0);
					return;
				}
			}
		}
	}

	boolean isNetworkTimeChanged() {
		// Reports an account switch once: a different logged-in user id, or a logout after a
		// login. Stored 42 and user 77 now returns true and stores 77; the next call returns
		// false. Callers clear the list when it returns true.
		if (accountManager.isLogin()) {
			if (lastNetworkTime != accountManager.getUserId()) {
				lastNetworkTime = accountManager.getUserId();
				return true;
			}
		} else if (lastNetworkTime > 0L) {
			lastNetworkTime = -1L;
			return true;
		}
		return false;
	}

	@Override
	public boolean isLoading() {
		// Loading means a request is in flight.
		return initialized;
	}

	@Override
	public boolean isPullToRefreshing() {
		// A request in flight that is a refresh.
		return initialized && dataLoaded;
	}

	protected void notifyHostPage() {
		// Only a MainPageCallback host is told.
		FragmentActivity act = getActivity();
		if (act instanceof MainPageCallback) {
			((MainPageCallback) act).onFragmentSelected(this);
		}
	}

	void loadMore() {
		// Runs the new-item check only; it does not fetch the next page.
		refreshInternal(true);
	}

	/**
	 * 开始刷新。
	 */
	public void startRefresh() {
		// A running request is left alone: the header closes and the pending source is dropped.
		if (initialized) {
			showTipsResAutoHide(R.string.refresh_tip);
			refreshListView.onRefreshComplete();
			pendingRefreshType = -1;
		} else if (isLocalNewsUnavailable()) {
			showTipsResAutoHide(R.string.local_city_failed);
			refreshListView.onRefreshComplete();
			pendingRefreshType = -1;
		} else {
			// Marks the next request as a refresh.
			dataLoaded = true;
			setRefreshTimeEnabled(false);
			// After an account switch the old items and state are cleared before the request.
			if (isNetworkTimeChanged() && !items.isEmpty()) {
				items.clear();
				listState.reset();
				refreshList();
				if (accountManager.isLogin()) {
					listState.state = 0;
				} else {
					listState.state = 1;
				}
			}
			requestLoad();
			// Any playing video is released once the request is sent.
			releaseVideo();
		}
	}

	public List<CellRef> getItemList() {
		return items;
	}

	//页面刷新：点击，刷新，上滑。
	@Override
	protected void requestLoad() {
		// The one-shot inputs are read and reset before any early return, so a skipped request
		// does not carry them to the next one.
		int refreshType = this.pendingRefreshType;
		int loadNow = this.forceLoad;
		this.forceLoad = 0;
		this.pendingRefreshType = -1;
		String from = this.queryType;
		this.queryType = null;
		this.mainHandler.removeMessages(101);
		// Without a list there is nothing to load.
		if (this.items == null) {
			return;
		}
		// Only one request may run at a time.
		if (this.initialized) {
			showTipsResAutoHide(R.string.refresh_tip);
			return;
		}
		FragmentActivity activity = getActivity();
		if (activity == null) {
			return;
		}
		// An empty list is always loaded as a refresh.
		if (items.isEmpty()) {
			dataLoaded = true;
		}
		boolean offline = false;
		// Offline, a refresh ends with no_more unless the list is empty and may still load more; a
		// load more continues only while local data may remain.
		if (!lifecycleHelper.isNetworkOn()) {
			offline = true;
			footerHolder.hide();
			if (dataLoaded) {
				if (!items.isEmpty() || items.isEmpty() && !listState.canLoadMore) {
					dataLoaded = false;
					refreshListView.onRefreshComplete();
					showTipsText(getString(R.string.no_more), true);
					return;
				}
			} else if (!listState.canLoadMore) {
				return;
			}
		} else if (!dataLoaded && !listState.canRefresh) {
			// Online, a load more needs the server to have said more is waiting.
			return;
		}
		// Source 0 is enter_auto regardless of queryType.
		if (refreshType == 0) {
			enterAuto = true;
			from = "enter_auto";
		} else {
			enterAuto = false;
		}
		// A load more is tagged load_more unless it is a pre-load.
		if (!this.dataLoaded) {
			if (!"pre_load_more".equals(from)) {
				showTipsMessage("load_more");
				from = "load_more";
			}
		} else if (refreshType == 4) {
			showTipsMessage("refresh_auto");
		} else if (refreshType == 5) {
			showTipsMessage("tip_refresh");
			showTipsMessage("refresh_pull");
		}
		// A visible tip with tag 100 is reset when a refresh starts.
		if (this.dataLoaded && this.tipsView != null && this.tipsView.getVisibility() == View.VISIBLE
				&& getTipsTag() == 100) {
			resetTips();
		}
		// Loading starts and the host is told; requestId then tags this request.
		this.initialized = true;
		notifyHostPage();
		requestId++;
		//设置底部更多视图控制。
		if (!this.items.isEmpty() && !this.dataLoaded) {
			this.footerHolder.showLoading();
			if (AppData.getInstance().getAbSettings().isFeedLoadMoreNewData()) {
				this.footerHolder.setMessageIfReady(R.string.list_loading_new);
			} else {
				this.footerHolder.setMessageIfReady(R.string.list_loading);
			}
		} else {
			this.footerHolder.hide();
		}
		onPreLoad();
		long cursor;
		long minBehotTime;
		long maxBehotTime;
		// A refresh asks for items above the first one, bounded below by max(lastRefreshTime,
		// first behotTime): 1,500 and 1,400 give 1,500. With no items or an invalid top it asks
		// without bounds.
		if (this.dataLoaded) {
			if (!this.items.isEmpty() && !this.listState.topInvalid) {
				long behotTime = this.items.get(0).behotTime;
				cursor = this.items.get(0).cacheTime;
				minBehotTime = listState.lastRefreshTime > behotTime ? listState.lastRefreshTime : behotTime;
				Logger.d("ArticleRecentFragment", "query top: " + listState.lastRefreshTime + " " + behotTime);
				maxBehotTime = 0L;
			} else {
				cursor = 0L;
				minBehotTime = 0L;
				maxBehotTime = 0L;
			}
		} else {
			//如果是上滑加载更多！
			long behotTime = this.items.get(this.items.size() - 1).behotTime;
			// A load more bounds from the last item; items can't be empty here, since an empty
			// list forced a refresh above. lastLoadTime wins when it is older or the last item has
			// no time: 900 and 850 give 850.
			if (listState.lastLoadTime > 0L && (listState.lastLoadTime < behotTime || behotTime <= 0L)) {
				maxBehotTime = listState.lastLoadTime;
			} else {
				maxBehotTime = behotTime;
			}
			Logger.d("ArticleRecentFragment", "query bottom: " + listState.lastLoadTime + " " + behotTime);
			// The load-more timer starts only when a bound exists.
			if (maxBehotTime > 0L) {
				this.loadMoreStartTime = System.currentTimeMillis();
			}
			cursor = 0L;
			minBehotTime = 0L;
		}
		// Without a queryType, the source name comes from the pending type, with _tip added for
		// tab and click when a tip was shown.
		if (TextUtils.isEmpty(from)) {
			switch (refreshType) {
				case 1:
					from = showTip ? "tab_tip" : "tab";
					break;
				case 2:
					from = showTip ? "click_tip" : "click";
					break;
				case 4:
					from = "auto";
					break;
				case 5:
					from = "tip";
					break;
				case 6:
					from = "last_read";
					break;
				case 7:
					from = "pull";
					break;
				default:
					break;
			}
		}
		// Local-first is asked only for an online first fill with no recorded refresh time, and
		// never for concern-video pages.
		boolean preferLocal = !offline && this.dataLoaded && this.items.isEmpty();
		if (this.listState != null && this.listState.lastRefreshTime > 0L) {
			preferLocal = false;
		}
		if (fromConcernVideo) {
			offline = false;
			preferLocal = false;
		}
		// Pages hold 20 items.
		ArticleQueryObj queryObj = new ArticleQueryObj(requestId, categoryName, offline, minBehotTime, maxBehotTime,
				20, preferLocal, false, from, this.trackTag, this.extra,
				this.onVideoTab ? EnumSet.of(ArticleQueryObj.CtrlFlag.onVideoTab) : null, this.refreshType,
				this.concernId);
		// Cells the server asked to remove last time go back with the query.
		queryObj.dislikedItems = this.feedItems;
		queryObj.refreshing = this.dataLoaded;
		if (this.forumMovieId > 0L) {
			queryObj.movieId = this.forumMovieId;
		}
		// Concern-video pages use an offset: 0 for a refresh, else serverOffset, else the item
		// count.
		if (fromConcernVideo) {
			int count = this.items == null ? 0 : this.items.size();
			int offset = this.dataLoaded ? 0 : this.serverOffset > 0 ? this.serverOffset : count;
			queryObj = new ArticleQueryObj(requestId, categoryName, offline, minBehotTime, maxBehotTime, offset, 20,
					preferLocal, false, from, this.trackTag, this.extra,
					this.onVideoTab ? EnumSet.of(ArticleQueryObj.CtrlFlag.onVideoTab) : null, this.refreshType,
					this.concernId, this.concernVideoQuery);
		}
		// A wendaReferType other than -1 replaces the query with one carrying apiParam and the
		// first item's cursor.
		ArticleQueryObj query = this.wendaReferType != -1
				? new ArticleQueryObj(requestId, categoryName, offline, minBehotTime, maxBehotTime, 20, preferLocal,
						false, from, this.extra, this.wendaReferType, this.concernId, this.apiParam, cursor)
				: queryObj;
		ArticleQueryThread queryThread = new ArticleQueryThread(activity, queryHandler, query);
		queryThread.start();
		// The previous thread is cancelled after the new one starts, and only the new one is kept.
		cancelQueryTask();
		queryTask = new WeakReference<>(queryThread);
		if ("__all__".equals(categoryName)) {
			appConfig.markHeadlineRefresh();
		}
		// The refresh header is shown only when the thread will not try local data first.
		if (this.dataLoaded && !refreshListView.isRefreshing() && !queryThread.needTryLocal()) {
			refreshListView.setRefreshingWithoutListener();
		}
	}

	@Override
	protected void onTipsClicked(int tag) {
		// Tapping tip 100 starts a pull refresh typed 5 when nothing is loading.
		switch (tag) {
			case 100:
				if (isViewValid() && !this.initialized) {
					this.pendingRefreshType = 5;
					this.refreshListView.setRefreshing();
				}
				break;
			default:
				super.onTipsClicked(tag);
				break;
		}
	}

	@Override
	public void onGroupChanged(long groupId) {
		super.onGroupChanged(groupId);
		// An ad whose creative id matches the changed group is cleared and hidden.
		if (this.adHeader != null && this.adHeader.hasCurrentAd()
				&& groupId == this.adHeader.getCurrentAd().creativeId) {
			this.adHeader.clearCurrentAd();
			this.adHeader.hideAllViews();
		}
	}

	@Override
	protected void showMessage(String tips) {
		AdEventTracker.onEvent(getActivity(), "new_tab", tips);
	}

	@Override
	public String getCategory() {
		return categoryName;
	}

	@Override
	protected void hideTips(int tag) {
		// Tip 100 is not hidden here; other tags use the base behavior.
		switch (tag) {
			case 100:
				break;
			default:
				super.hideTips(tag);
				break;
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// The search-icon test turns on the delayed guide check after loads.
		if (appConfig.isSearchIconAbTest()) {
			needAutoRefresh = true;
		}
		// Raising the request id drops answers from before this point. pendingRefreshType 0 makes the
		// first load an enter_auto request.
		requestId++;
		// The current user id is the baseline for isNetworkTimeChanged.
		lastNetworkTime = accountManager.getUserId();
		firstResume = true;
		pendingRefreshType = 0;
		localNewsFailed = false;
		Context context = getActivity();
		if (context instanceof MainPageCallback) {
			((MainPageCallback) context).registerFragment(this);
		}
		this.networkHelper = new TaskInfo();
		imageCache = new ImageCache(context);
		int roundCornerSize = context.getResources().getDimensionPixelSize(R.dimen.big_round_corner_size);
		// Images load through one cache, with round corners from big_round_corner_size.
		imageLoader = new ImageLoader(R.drawable.feed_image_default_list, networkHelper, imageCache,
				roundCornerSize * 2, false, roundCornerSize, true, 32, 4);
		isFeedActivity = context instanceof FeedListView;
		Bundle bundle = getArguments();
		if (bundle != null) {
			articleType = bundle.getInt("category_article_type");
			onVideoTab = bundle.getBoolean("on_video_tab");
			extra = bundle.getString("extra");
			refreshType = bundle.getInt("refer_type", 1);
			concernId = bundle.getLong("concern_id");
			forumMovieId = bundle.getLong("forum_movie_id", 0L);
			concernVideoQuery = bundle.getString("concern_video_query_dict");
			fromConcernVideo = bundle.getBoolean("from_concern_video", false);
			wendaReferType = bundle.getInt("wenda_refer_type", -1);
			apiParam = bundle.getString("api_param");
		}
		// The refresh wish stored under this page's key is restored.
		shouldRefresh = pendingRefreshHelper.getFlag(restoreDislikedItem());
		// The video category keeps its tips view without left or right margins.
		if ("video".equals(this.categoryName)) {
			ToastUtils.updateLayoutMargin(tipsView, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD, 0, ToastUtils.LAYOUT_PARAMS_KEEP_OLD);
		}
		String categoryName = this.categoryName;
		this.categoryManager = CategoryManager.getInstance(context);
		actionManager = new ActionListener(appContext, null, null);
		detailPresenter = new DetailActionHelper(getActivity(), ItemType.ARTICLE,
				mainHandler, actionManager, "xiangping");
		this.shareHelper = new ShareHelper(getActivity(), actionManager, detailPresenter, 201);
		this.shareHelper.setShareTitle(this.categoryName);
		// The adapter needs the empty-state helper and action helpers built above.
		this.listAdapter = new FeedListAdapter(context, this, lifecycleHelper, rootView, this,
				1, this.emptyStateHelper, this.actionManager,
				this.shareHelper, this.detailPresenter, this.categoryName,
				this.articleType, this.refreshType);
		listAdapter.setConcernId(concernId);
		this.listAdapter.setGroupingEnabled(false);
		// Must follow the adapter's creation so the local city reaches it.
		setCategoryKey(categoryName);
		this.listAdapter.setClickListener(new FeedBackToTopClickListener(this));
		registerLifeCycleMonitor(this.listAdapter);
		this.listAdapter.bindListView(this.listView);
		onListUpdated();
		reloadSubChannels();
		this.listView.setAdapter(this.listAdapter);
		this.listView.setRecyclerListener(this.listAdapter);
		//设置刷新。
		this.refreshListView.setOnRefreshListener(new FeedPullRefreshListener(this));
		// Pull, statistics, overscroll and touch listeners all call back into this fragment.
		this.refreshListView.setStatisticsListener(new FeedPullStateListener(this));
		this.refreshListView.setOverScrollListener(new FeedScrollListener(this));
		this.touchHook = new FeedLoadMoreListener(this);
		this.refreshListView.setOnTouchHook(this.touchHook);
		this.footerSubText.setText(R.string.list_loading_tip);
		this.refreshListView.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.list_loading));
		this.refreshListView.getLoadingLayoutProxy().setPullLabel(getString(R.string.pull_to_refresh_pull_label));
		this.refreshListView.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.pull_to_refresh_release_label));
		// Only an AdLoadingLayout header can show a pull ad, bound to this category's ad when one
		// exists.
		if (this.refreshListView.getHeaderLayout() instanceof AdLoadingLayout) {
			this.adHeader = (AdLoadingLayout) this.refreshListView.getHeaderLayout();
			RefreshAdManager.AdItem adBean = RefreshAdManager.getInstance(context).getAdForChannel(this.categoryName);
			if (this.adHeader != null && adBean != null) {
				this.adHeader.bindAd(adBean, this.categoryName);
			}
		}
		// The city-change callback is removed again in onDestroyView.
		StatTracker.addCallback(NewMediaConstants.CITY_CHANGED, this);
		// The local category asks for coarse location when it is visible.
		if (isVisibleToUser() && "news_local".equals(this.categoryName)) {
			PermissionManager.getInstance().requestPermission(this,
					new String[]{"android.permission.ACCESS_COARSE_LOCATION"},
					new FeedPermissionCallbackA(this));
		}
	}

	@Override
	protected void onScrollStateUpdated(int type) {
		// Scroll type 100 records when the category was last shown.
		if (type == 100) {
			appConfig.setCategoryShowTime(refreshKey, System.currentTimeMillis());
		}
		super.onScrollStateUpdated(type);
	}

	// Selects or releases auto-playing videos depending on how much of them is on screen.
	public void checkVideoVisibility(boolean fromResume) {
		// Works only on the all-feed with video autoplay on and a mode other than 2.
		if (listView != null && appContext != null && listAdapter != null && "__all__".equals(categoryName)
				&& appConfig.isVideoAutoPlay() && appConfig.getVideoAutoPlayMode() != 2) {
			int firstVisiblePos = listView.getFirstVisiblePosition();
			int lastVisiblePos = listView.getLastVisiblePosition();
			boolean found = false;
			// Checks each visible row that has an adapter item.
			for (int pos = firstVisiblePos; pos <= lastVisiblePos && pos < listAdapter.getCount(); pos++) {
				View cellView = listView.getChildAt(pos - firstVisiblePos);
				if (cellView != null) {
					Object tag = cellView.getTag();
					// Large video cells (displayType 2) are measured on screen with a 47 dp bar
					// and the status bar as the top edge.
					if (tag instanceof FeedItemHolder) {
						FeedItemHolder holder = (FeedItemHolder) tag;
						CellRef cellRef = holder.getItem();
						if (cellRef != null && cellRef.hasArticle() && cellRef.hasVideo() && cellRef.displayType == 2) {
							int[] location = new int[2];
							View itemView = holder.getItemView();
							if (itemView != null) {
								cellView = itemView;
							}
							cellView.getLocationOnScreen(location);
							if (screenHeight == null) {
								screenHeight = appContext.getResources().getDisplayMetrics().heightPixels;
							}
							if (!fromResume) {
								// Selected when more than half is hidden above or below: a 600 px
								// cell at y -200 with about 141 px bar and 60 px status bar gives
								// 200 + 141 + 60 = 401 > 300.
								if (-location[1] + ToastUtils.dip2Px(appContext, 47.0F)
										+ ToastUtils.getStatusBarHeight(appContext) > cellView.getHeight() / 2
										|| screenHeight.intValue() - location[1] - ToastUtils.dip2Px(appContext, 47.0F)
										< cellView.getHeight() / 2) {
									holder.setHolderSelected(true);
								}
								// Unselected when the whole cell sits between the bars.
								if (location[1] > ToastUtils.dip2Px(appContext, 47.0F)
										+ ToastUtils.getStatusBarHeight(appContext) && screenHeight.intValue() - location[1]
										- ToastUtils.dip2Px(appContext, 47.0F) > cellView.getHeight()) {
									holder.setHolderSelected(false);
								}
								found = true;
							} else {
								if (-location[1] + ToastUtils.dip2Px(appContext, 47.0F)
										+ ToastUtils.getStatusBarHeight(appContext) > cellView.getHeight() / 2
										|| screenHeight.intValue() - location[1] - ToastUtils.dip2Px(appContext, 47.0F)
										< cellView.getHeight() / 2) {
									holder.setHolderSelected(true);
								}
								if (location[1] > ToastUtils.dip2Px(appContext, 47.0F)
										+ ToastUtils.getStatusBarHeight(appContext) && screenHeight.intValue() - location[1]
										- ToastUtils.dip2Px(appContext, 47.0F) > cellView.getHeight()) {
									holder.setHolderSelected(false);
								}
								found = true;
							}
						}
					} else if (tag instanceof FeedItemAccessor) {
						// Accessor rows are handled the same way through their own item and view.
						FeedItemAccessor accessor = (FeedItemAccessor) tag;
						CellRef cellRef = accessor.getFeedItem();
						if (cellRef != null && cellRef.hasArticle() && cellRef.hasVideo() && cellRef.displayType == 2) {
							int[] location = new int[2];
							View itemView = accessor.getFeedItemView();
							if (itemView != null) {
								cellView = itemView;
							}
							cellView.getLocationOnScreen(location);
							if (screenHeight == null) {
								screenHeight = appContext.getResources().getDisplayMetrics().heightPixels;
							}
							if (!fromResume) {
								if (-location[1] + ToastUtils.dip2Px(appContext, 47.0F)
										+ ToastUtils.getStatusBarHeight(appContext) > cellView.getHeight() / 2
										|| screenHeight.intValue() - location[1] - ToastUtils.dip2Px(appContext, 47.0F)
										< cellView.getHeight() / 2) {
									accessor.setSelectedState(true);
								}
								if (location[1] > ToastUtils.dip2Px(appContext, 47.0F)
										+ ToastUtils.getStatusBarHeight(appContext) && screenHeight.intValue() - location[1]
										- ToastUtils.dip2Px(appContext, 47.0F) > cellView.getHeight()) {
									accessor.setSelectedState(false);
								}
								found = true;
							} else {
								if (-location[1] + ToastUtils.dip2Px(appContext, 47.0F)
										+ ToastUtils.getStatusBarHeight(appContext) > cellView.getHeight() / 2
										|| screenHeight.intValue() - location[1] - ToastUtils.dip2Px(appContext, 47.0F)
										< cellView.getHeight() / 2) {
									accessor.setSelectedState(true);
								}
								if (location[1] > ToastUtils.dip2Px(appContext, 47.0F)
										+ ToastUtils.getStatusBarHeight(appContext) && screenHeight.intValue() - location[1]
										- ToastUtils.dip2Px(appContext, 47.0F) > cellView.getHeight()) {
									accessor.setSelectedState(false);
								}
								found = true;
							}
						}
					}
				}
			}
			// With no large video on screen, a visible or list-paused non-patch video is released.
			if (!found && getVideoController() != null) {
				IVideoController controller = getVideoController();
				if (controller.isVideoVisible() || controller.isPauseFromList() && !controller.isPatchVideo()) {
					controller.releaseMedia();
				}
			}
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		// The image loader resumes in onResume.
		if (imageLoader != null) {
			imageLoader.pause();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void handleRefreshClick(int pos) {
		// Ignored while a request runs.
		if (isViewValid() && !initialized) {
			if (isLocalNewsUnavailable()) {
				showTipsResAutoHide(R.string.local_city_failed);
			} else {
				// pos 1 is a click (type 2), 2 the new-items button (type 3), 3 only logs the
				// guide, 4 a click_return, anything else a tab tap (type 1).
				if (pos == 1) {
					showTipsMessage(this.showTip ? "refresh_click_tip" : "refresh_click");
					this.pendingRefreshType = 2;
				} else if (pos == 3) {
					AdEventTracker.onEvent(getActivity(), "new_tab", "refresh_guide");
				} else if (pos == 2) {
					this.pendingRefreshType = 3;
					if ("__all__".equals(categoryName)) {
						AdEventTracker.onEvent(getActivity(), "new_tab",
								this.showTip ? "refresh_new_button_tip" : "refresh_new_button");
					} else {
						AdEventTracker.onEvent(getActivity(), "category",
								new StringBuilder().append(this.showTip ? "refresh_new_button_tip_" : "refresh_new_button_")
										.append(this.categoryName).toString());
					}
				} else if (pos == 4) {
					reportClickReturn();
				} else {
					this.pendingRefreshType = 1;
					if ("__all__".equals(this.categoryName)) {
						AdEventTracker.onEvent(getActivity(), "new_tab", this.showTip ? "tab_refresh_tip" : "tab_refresh");
					} else {
						AdEventTracker.onEvent(getActivity(), "category",
								this.showTip ? "tab_refresh_tip_" + this.categoryName : "tab_refresh_" + this.categoryName);
					}
				}
				// The tap time starts the refresh timing; the header is then set refreshing.
				this.refreshClickTime = System.currentTimeMillis();
				this.refreshListView.setRefreshing();
			}
		}
	}

	@Override
	public void onViewStateRestored(Bundle bundle) {
		super.onViewStateRestored(bundle);
		// A header left refreshing by restored state is closed.
		if (refreshListView.isRefreshing()) {
			refreshListView.onRefreshComplete();
		}
	}

	@Override
	public void handleMsg(Message message) {
		if (isViewValid()) {
			// 101 is the guide check and 102 the delayed first new-item check.
			switch (message.what) {
				case 101:
					showGuideIfNeeded();
					break;
				case 102:
					refreshInternal(true, true);
					break;
				default:
					super.handleMsg(message);
					break;
			}
		}
	}

	@Override
	public void onSetAsPrimaryPage(int pos) {
		// pos 1 makes the page visible and clears extraParams.
		if (pos == 1 && !getUserVisibleHint()) {
			extraParams.clear();
			setUserVisibleHint(true);
		}
		// The local category asks for location each time it becomes primary.
		if ("news_local".equals(this.categoryName)) {
			PermissionManager.getInstance().requestPermission(this,
					new String[]{"android.permission.ACCESS_COARSE_LOCATION"},
					new FeedPermissionCallbackB(this));
		}
		if (!isViewValid()) {
			Logger.d("ArticleRecentFragment", "onSetAsPrimaryPage !viewValid " + this.refreshKey);
		} else {
			// An empty list stops the loading display first.
			if (items.isEmpty()) {
				stopLoading();
			}
			Logger.d("ArticleRecentFragment", "onSetAsPrimaryPage " + this.refreshKey + " " + this.initialized);
			notifyHostPage();
			// Read once, since each call consumes an account switch.
			boolean refreshFlag = isNetworkTimeChanged();
			// With a request running, only the pending check is dropped.
			if (this.initialized) {
				refreshInternal(false);
			} else {
				if (!this.localNewsFailed && isLocalNewsUnavailable()) {
					this.localNewsFailed = true;
					showMenuTips("local_news_failed", false);
				}
				if (appConfig.isRefreshTypeValid()) {
					StatTracker.notifyCallback(NewMediaConstants.CATEGORY_REFRESH, Integer.valueOf(this.sourceType),
							this.categoryName, Long.valueOf(this.concernId), this.sourceKey);
				}
				if (!"news_local".equals(this.categoryName) || !shouldReleaseCallback()) {
					boolean loadMoreFlag;
					// After an account switch online, the list is cleared and reloaded at once.
					if (refreshFlag && !items.isEmpty() && lifecycleHelper.isNetworkOn()) {
						items.clear();
						listState.reset();
						refreshList();
						if (accountManager.isLogin()) {
							listState.state = 0;
						} else {
							listState.state = 1;
						}
						requestLoad();
						loadMoreFlag = false;
					} else {
						boolean needLoad;
						// An empty list always loads; otherwise only a stale cache while online,
						// typed 0 as enter_auto.
						if (items.isEmpty()) {
							needLoad = true;
						} else if (!StringUtils.isEmpty(categoryName)) {
							if (!appConfig.isCategoryCacheFresh(refreshKey)) {
								needLoad = true;
							} else {
								needLoad = false;
							}
							if (needLoad && lifecycleHelper.isNetworkOn()) {
								pendingRefreshType = 0;
							} else {
								needLoad = false;
							}
						} else {
							needLoad = false;
						}
						if (needLoad) {
							loadSubChannelsAndRequest();
							loadMoreFlag = false;
						} else {
							loadMoreFlag = true;
						}
					}
					// Without a load, the new-item check runs.
					if (loadMoreFlag) {
						loadMore();
					} else {
						refreshInternal(false);
					}
					if (this.listAdapter != null) {
						listAdapter.setVisibleState(true);
					}
				}
			}
		}
	}

	@Override
	public void onUnsetAsPrimaryPage(int pos) {
		// pos 1 makes the page invisible; the adapter learns it is hidden.
		if (pos == 1 && getUserVisibleHint()) {
			setUserVisibleHint(false);
		}
		if (listAdapter != null) {
			listAdapter.setVisibleState(false);
		}
	}

	@Override
	public Object onCallback(Object... params) {
		// Only the city change matters here; onResume reads the flag.
		if (params != null && params.length >= 1) {
			StatTracker.CallbackType event = (StatTracker.CallbackType) params[0];
			if (NewMediaConstants.CITY_CHANGED.equals(event)) {
				hasCallbackUpdate = true;
				if (shouldReleaseCallback()) {
					StatTracker.flush();
				}
			}
		}
		return null;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// The bar is re-laid only in portrait while visible.
		if (newConfig.orientation == Configuration.ORIENTATION_PORTRAIT && getUserVisibleHint()) {
			updateCategoryBar();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		// Pre-loads within five rows of the end: 30 rows with first 20 and 6 visible gives 30 <=
		// 31.
		if (totalItemCount > 1 && totalItemCount <= firstVisibleItem + visibleItemCount + 5) {
			preloadMoreIfNeeded();
		}
		syncAdapterState();
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		super.onScrollStateChanged(view, scrollState);
		// The adapter is told whether the list is flinging.
		if (listAdapter != null) {
			//设置飞轮状态。
			listAdapter.setScrollState(scrollState == SCROLL_STATE_FLING);
		}
		// Any movement pauses the feed monitor.
		if (scrollState != SCROLL_STATE_IDLE && feedMonitor != null) {
			feedMonitor.pause();
		}
		if (scrollState == SCROLL_STATE_IDLE) {
			if (listView == null || listAdapter == null || !isViewValid()) {
				return;
			}
			try {
				if (lifecycleHelper.isNetworkOn()) {
					// When idle and online, the adapter pre-loads from the last visible row, in
					// adapter positions.
					listAdapter.preloadAt(this.listView.getLastVisiblePosition() - listView.getHeaderViewsCount());
				}
			} catch (Exception e) {
			}
		}
		//来自主界面，监听列表滑动，通知状态。
		if (this.appContext instanceof MainPageCallback) {
			((MainPageCallback) this.appContext).onListScrollState(scrollState);
		}
		// Video selection is checked once scrolling stops.
		if (scrollState == SCROLL_STATE_IDLE) {
			checkVideoVisibility(false);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// The fetch times reload from the stored last-read record.
		if (shouldShowLastReadDocker()) {
			LastReadManager.LastReadCell lastReadRecord = FeedPresenterProvider.createPresenter().getLastReadCell(this.categoryName);
			if (lastReadRecord != null) {
				prevFetchTime = lastReadRecord.readTime;
				lastFetchTime = lastReadRecord.nextBehotTime;
			}
		}
		resumeTime = System.currentTimeMillis();
		pendingRefreshHelper.onResume();
		mainHandler.removeMessages(101);
		boolean autoRefresh;
		// The first resume only notifies the host; later resumes may auto-refresh.
		if (firstResume) {
			firstResume = false;
			notifyHostPage();
			autoRefresh = false;
		} else {
			autoRefresh = true;
		}
		int position;
		boolean restored;
		// Returning from detail with RESULT_OK restores the saved list, but only when it has more
		// items than now and shouldLoad accepts it.
		if (needRefresh && !initialized) {
			//恢复离开前保存的列表状态。
			FeedListState savedState = appConfig.getListState(1, categoryName);
			if (savedState != null && savedState.items != null
					&& savedState.items.size() >= items.size()) {
				position = savedState.pageOffset;
				if (savedState.items.size() > items.size()
						&& savedState.shouldLoad(savedState.items, accountManager)) {
					listState.copyFrom(savedState);
					this.items.clear();
					this.items.addAll(savedState.items);
					if (this.listAdapter != null) {
						// The saved position is adjusted by refreshWithPosition.
						position = refreshWithPosition(position);
						restored = true;
					} else {
						restored = false;
					}
					hasCallbackUpdate = false;
				} else {
					restored = false;
				}
			} else {
				restored = false;
				position = -1;
			}
			// All saved category states are dropped after one restore try.
			appConfig.clearAllCategoryStates();
			autoRefresh = false;
		} else {
			position = -1;
			restored = false;
		}
		// An empty, idle list loads at once when visible, unless a city change just came in.
		if (this.items != null && this.items.isEmpty() && !this.initialized && !hasCallbackUpdate) {
			if (isVisibleToUser()) {
				if (!isLocalNewsUnavailable()) {
					requestLoad();
				}
				autoRefresh = false;
			} else {
				autoRefresh = false;
			}
		} else if (hasCallbackUpdate) {
			shouldReleaseCallback();
			restored = true;
			position = -1;
			autoRefresh = false;
		}
		// The city-change flag is consumed here.
		hasCallbackUpdate = false;
		if (isVisibleToUser()) {
			// An account switch while idle and online clears and reloads the list.
			if (isNetworkTimeChanged() && !initialized && !items.isEmpty() && lifecycleHelper.isNetworkOn()) {
				items.clear();
				listState.reset();
				refreshList();
				if (accountManager.isLogin()) {
					listState.state = 0;
				} else {
					listState.state = 1;
				}
				if (!isLocalNewsUnavailable()) {
					requestLoad();
				}
				restored = true;
				position = -1;
				autoRefresh = false;
			}
		} else {
			autoRefresh = false;
		}
		needRefresh = false;
		// ImageHelper.enabled or a restore keeps the position; otherwise refreshItems rebuilds the
		// list and its return value becomes the scroll target. The flag is reset after one use.
		boolean keepPosition = ImageHelper.enabled ? true : restored;
		ImageHelper.enabled = false;
		scrollToPosition(!keepPosition ? refreshItems(position, false) : position);
		// A later resume on the main page with a stale cache refreshes automatically with type 4.
		if (!this.initialized && autoRefresh && this.items != null && !this.items.isEmpty()
				&& getActivity() instanceof MainPageCallback
				&& this.lifecycleHelper.isNetworkOn() && !this.appConfig.isCategoryCacheFresh(this.refreshKey)) {
			this.pendingRefreshType = 4;
			this.dataLoaded = true;
			requestLoad();
		}
		// Any idle, visible list runs the new-item check.
		if (!this.initialized && this.items != null && !this.items.isEmpty() && isVisibleToUser()) {
			loadMore();
		}
		// A pending shortcut guide shows on resume.
		if (ShortcutGuide.pending) {
			ShortcutGuide.show(getActivity(), false);
		}
		if (this.imageLoader != null) {
			this.imageLoader.resume();
		}
		if ("__all__".equals(this.categoryName) && getVideoController() != null
				&& getVideoController().isPauseFromList()) {
			checkVideoVisibility(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Adds this visit's time to the total.
		this.visibleDuration += System.currentTimeMillis() - this.resumeTime;
		this.resumeTime = 0L;
		this.mainHandler.removeMessages(101);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Adapter and query are dropped with the view, so a late answer finds no adapter.
		listAdapter = null;
		cancelQueryTask();
		// Pairs with addCallback in onActivityCreated.
		StatTracker.removeCallback(NewMediaConstants.CITY_CHANGED, this);
		// The shared detail cache and image flag are cleared with the view.
		ArticleDetailCache.setDetailMap((Map) null);
		ImageHelper.enabled = false;
		if (networkHelper != null) {
			networkHelper.cancel();
		}
		if (imageLoader != null) {
			imageLoader.stop();
		}
		imageLoader = null;
	}
}
