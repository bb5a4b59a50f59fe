/*
 * Keeps the app's process-wide settings and session state in one singleton reached through
 * getInstance3. loadSettings restores fields from preferences, applyRemoteSettings merges each
 * server settings answer and reports whether anything changed, and saveSettings writes the same
 * keys back. User choices go through setters that add a key to mPendingKeys and set
 * mNeedsActivateSync, and collectSettingItems then uploads only those keys. Base-class lifecycle
 * hooks (initApp, onLaunchContext, onActivityResumed, onAccountRefresh) run the A/B bucket rolls,
 * location prompts, info-structure uploads and per-user resets. postItemActionMessage posts
 * message what 23, and handleMsg turns it into ActionListener calls; per-category list state, load
 * times and item action state live in in-memory maps for the life of the process.
 */
package com.ss.android.article.base.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.util.SparseArrayCompat;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.bytedance.article.depend.manager.BaiduProfileProxy;
import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.article.common.metrics.StatsReporter;
import com.bytedance.article.common.setting.SettingsManager;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.collection.WeakContainer;
import com.bytedance.common.utility.collection.WeakValueMap;
import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.bytedance.common.utility.prefs.SpEditorUtils;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.model.BaseUser;
import com.ss.android.account.user.relation.RelationManager;
import com.ss.android.action.batch.ActionQueue;
import com.ss.android.action.batch.ActionQueueManager;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.setting.AbSettings;
import com.ss.android.article.base.app.setting.AppSettings;
import com.ss.android.article.base.feature.app.JsonItemFactory;
import com.ss.android.article.base.feature.app.ItemListMerger;
import com.ss.android.article.base.feature.app.ThemedPopupDialog;
import com.ss.android.article.base.feature.app.db.ArticleDataStore;
import com.ss.android.article.base.feature.app.jsbridge.ArticleJsBridge;
import com.ss.android.article.base.feature.app.schema.AdsAppActivity;
import com.ss.android.article.base.feature.category.manager.CategoryManager;
import com.ss.android.article.base.feature.detail.presenter.CommentSlots;
import com.ss.android.article.base.feature.detail2.DetailNavigator;
import com.ss.android.article.base.feature.feed.FeedListView;
import com.ss.android.article.base.feature.feed.presenter.ArticleDetailFetcher;
import com.ss.android.article.base.feature.feed.presenter.ArticleQueryThread;
import com.ss.android.article.base.feature.feed.presenter.FeedListState;
import com.ss.android.article.base.feature.feed.presenter.FeedPrefetchManager;
import com.ss.android.article.base.feature.feed.presenter.RefreshAdManager;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.refresh.RefreshManager;
import com.ss.android.article.base.feature.subscribe.entry.SubscribeManager;
import com.ss.android.article.base.imageutil.ArticleUrlBuilder;
import com.ss.android.article.base.imageutil.NotificationStatusHelper;
import com.ss.android.article.base.imageutil.ShortcutGuide;
import com.ss.android.article.base.imageutil.ThemeUrlUtils;
import com.ss.android.article.base.imageutil.guide.GuideDialogHelper;
import com.ss.android.article.common.LazyValue;
import com.ss.android.article.common.entity.state.CommentState;
import com.ss.android.article.common.share.content.ShareConfig;
import com.ss.android.common.AppContextProvider;
import com.ss.android.common.app.LifecycleUtils;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.callback.StatTracker;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.download.DownloadStatusListener;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.location.LocationPrefs;
import com.ss.android.common.location.LocationProvider;
import com.ss.android.common.location.LocationUploader;
import com.ss.android.common.util.EventSender;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.common.util.SsProperties;
import com.ss.android.common.util.json.JsonUtils;
import com.ss.android.component.ComponentCenter;
import com.ss.android.device.DeviceInfo;
import com.ss.android.item.ItemDelegate;
import com.ss.android.model.BaseItem;
import com.ss.android.model.ItemType;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.article.lite.ArticleApplication;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.activity.AbsSplashActivity;
import com.ss.android.newmedia.activity.model.ReportItem;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.newmedia.adbrowser.DialogCallback;
import com.ss.android.newmedia.adbrowser.DialogCallbackWeakRef;
import com.ss.android.newmedia.fetch.CollectSettingsTask;
import com.ss.android.newmedia.forward.JsBridge;
import com.ss.android.newmedia.message.MessageSettings;
import com.ss.android.newmedia.plugin.PluginManager;
import com.ss.android.newmedia.util.InfoLRUCache;
import com.ss.android.sdk.SdkSettingsManager;
import com.ss.android.theme.DialogFactory;
import com.ss.android.theme.ListenerRegistry;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * RelationManager results arrive in onRelationResult (initApp registers this object as a
 * listener), ShareConfig is answered by getShareFlag, and LocationPrefs city changes arrive in
 * onLocateChanged.
 */
public class AppData extends BaseAppData implements RelationManager.RelationListener,
		ShareConfig, AppLog.AppContextHandler, LocationPrefs.LocateChangeListener {

	/**
	 * Observers of item actions, held in actionListeners and called from handleMsg for message
	 * what 23. Favor actions go to onActionDoneWithFlag with the flag value from before the
	 * action; every other action goes to onActionDone. Only positive group ids are delivered.
	 */
	public interface ActionListener {
		void onActionDone(long groupId);
		void onActionDoneWithFlag(long groupId, boolean hasFlag);
	}

	/**
	 * The server's URL list kept as raw JSON array text. It is static, so it is shared across
	 * instances, and it is replaced only when a settings answer carries that array.
	 */
	private static String temaiUrlList;
	/**
	 * Overwritten from its settings key on every applyRemoteSettings run and never persisted; it
	 * stays -1 until the first answer.
	 */
	private static int showCocosPlayGame = -1;

	public static int getUseOkHttp() {
		return useOkHttp;
	}

	/**
	 * -1 means no value yet. loadSettings reads use_ok_http with -1 as the default,
	 * applyRemoteSettings replaces it whenever the server value differs (negative values
	 * included), and saveSettings writes it back.
	 */
	private static int useOkHttp = -1;

	/**
	 * Wall-clock time of the last applyRemoteSettings run, stamped after the feed view has been
	 * told about the new settings.
	 */
	private static long lastSettingsUpdateTime = 0L;
	private static boolean startupChecked = false;
	/**
	 * Used only as the default of accessed_contact_confirmed in loadSettings: denied gives 0,
	 * otherwise 1. setContactAccessDenied must run before settings load to matter, and a stored
	 * value takes precedence over this default.
	 */
	private static boolean contactAccessDenied = false;

	protected int categoryTipDuration;
	protected String topSearchBarTipsStyle;
	protected int preloadCountMax;
	protected int preloadCountNormal;
	protected int preloadCountMin;
	protected String mineSellIntroduce;
	protected List<ReportItem> reportOptionList;
	protected String essayReportOptions;
	private int posterAdClickEnabled;
	/**
	 * Held weakly, so this object cannot keep the feed screen alive. applyRemoteSettings and
	 * getFeedActivity read it and get null once the view has been collected.
	 */
	private WeakReference<FeedListView> feedActivityRef;
	private String lastTaobaoSdkDataFeed;
	private String lastTaobaoSdkExtlogFeed;
	private String lastTaobaoSdkDataDetail;
	private String lastTaobaoSdkExtlogDetail;
	private String forumSettings;
	private String wendaSettings;
	private String sendPostInputPhone;
	private int abArchitectureType;
	private int localConcernArchitectureType;
	/**
	 * Cancel callback of the locate-change dialog. The builder receives it wrapped in
	 * DialogCallbackWeakRef, and this field keeps a direct reference until the next dialog
	 * replaces it.
	 */
	private DialogCallback locateChangeListener;
	private String pendingTag;
	/**
	 * Dialog throttles: each ...Count is how often that dialog was shown, each ...Max is the
	 * server cap, and each ...Interval is in days. canShowLoginDlg and shouldShowPushGuide compare
	 * these against the matching ...ShowLast timestamps.
	 */
	private int contactDlgShowCountFollow;
	private int contactDlgShowMaxFollow;
	private int contactDlgShowInterval;
	private int loginDlgShowCountFavor;
	private int loginDlgShowMaxFavor;
	private int loginDlgShowCountComment;
	private int loginDlgShowMaxComment;
	private int loginDlgShowInterval;
	private int pushDlgShowCount;
	private int pushDlgShowMax;
	private int pushDlgShowInterval;
	/**
	 * Minimum days between any two of these dialogs. setLoginDlgShowLast and setPushDlgShowLast
	 * both move perDlgShowLast, so showing one dialog also holds back the other.
	 */
	private int perDlgShowInterval;
	String pushInterestText;
	long pushInterestPullLast;
	private String pushGuideDlgArgs;
	private int enableWapProfile;
	private int enableWapReport;
	private String feedTextMaxLine;
	private boolean guideRefreshTimeout;
	private int contactDlgShowCountAdd;
	private int contactDlgShowMaxAdd;
	private int contactDlgShowCountUpdate;
	private int contactDlgShowMaxUpdate;
	private String getConfigWordsResultJson;
	private String reportConfigWordsReqJson;
	private int refreshButtonSettingEnabled;
	private int refreshFlashCount;
	private int currentRefreshFlashCount;
	private int videoAutoFullScreen;
	private String registerPageTitle;
	private String registerButtonText;
	private String loginPageTitle;
	private int detailSearchTabStyle;
	private int isRecommendSelfAllowed;
	private int enableVideoTabBubble;
	/**
	 * Location intervals taken from lbs_sync_interval, lbs_alert_interval and lbs_locate_interval.
	 * loadSettings defaults them to 600, 7200 and 600, and updateLocaleUploadSettings pushes them
	 * into the location classes.
	 */
	private int lbsSyncInterval;
	private int lbsAlertInterval;
	private int lbsLocateInterval;
	/**
	 * City-change action waiting for a feed screen. 2 prompts to switch the local category, 3
	 * offers the change-city dialog, and -1 (set after handling or expiry) means nothing is
	 * pending.
	 */
	private int pendingLocateAction;
	private String currentCityName;
	/**
	 * Server text for the locate-change dialog. It is cleared on each onLocateChanged call and set
	 * only for action 2; when empty, the dialog falls back to a formatted resource string.
	 */
	private String pendingDialogText;
	private String slotIds;
	private String jsActlogUrl;
	private int forumPostMinTextLength;
	private int articleCommentMaxTextLength;
	private String articleCommentTooLongTips;
	private long lastNetCheckTime;
	private int videoOntab;
	private boolean pendingRefresh;
	private int showDislikeTip;
	private int isVivoMultiwindow;
	private boolean refreshAdDisable;
	private long refreshAdExpireSec;
	private int pullToRefreshGuideSettingEnabled;
	private boolean isSendBtnShowing;
	private int categorySlideShownCount;
	private Article currentFeedItem;
	/**
	 * getVideoResolutionLabel returns this only when the multi-resolution A/B switch is on and the
	 * value is non-empty.
	 */
	private volatile String videoResolutionLabel;
	private boolean hasTopicEntryRedDot;
	private int videoRedspotFlag;
	private long videoRedspotVersion;
	private int videoShortcutFlag;
	private String loginDialogStrategy;
	private int retryNetTimeoutSwitch;
	private int videoAccelerometerRotation;
	/**
	 * Last channel_control_conf object from the server. saveSettings persists it as text,
	 * loadSettings parses it again, and parseHotsoonSettings derives per-channel refresh data from
	 * it.
	 */
	private JSONObject channelControlConf;
	private boolean picSwipeBackGuide;
	private long telecomeDelayTest;
	private volatile String mobileByTelecom;
	private long uploadContactVersion;
	private volatile boolean feedFirstLoad;
	private volatile boolean feedPullFirstLoad;
	/**
	 * Default for update_badge_interval when nothing is stored.
	 */
	protected int defaultBadgeInterval = 180;
	private int resizeWebView = 1;
	private int reAddWebView = 1;
	protected boolean syncPending = false;
	protected long lastSyncClock = 0L;
	private WeakContainer<Article> favorItems = new WeakContainer<>();
	protected boolean showAbstract = false;
	protected int loadImageMode = 0;
	protected int refreshListMode = 0;
	protected int fontSizeMode = 0;
	protected int listCommentMode = 0;
	/**
	 * -1 after setLoginTip(true); otherwise the time setLoginTip(false) ran. It is persisted as
	 * show_login_tip.
	 */
	protected long showLoginTip = 0L;
	protected int clickShowLargeImageBtn = 0;
	protected boolean hasShowDislikeReadingDlg = false;
	protected int tryShowDislikeReadingDlgCount = 0;
	protected int showIntroductionCount = 0;
	protected int launchShowCount = 0;
	protected int showLaunchLoginCount = 0;
	protected boolean hasShowFlowSplash = false;
	protected String localCityName = "";
	protected boolean switchDomain = false;
	protected int updateBadgeInterval = 0;
	protected int articleExpireSeconds = 0;
	protected boolean hackWebcoreHandler = false;
	protected boolean hackWebcoreHandlerZte = false;
	protected boolean hackWebcoreHandlerAll = false;
	protected boolean disableArticleInfoLayer = false;
	protected String articleHostList = "";
	protected String answerHostList = "";
	protected String articleContentHostList = "";
	protected int categoryRefreshInterval = 0;
	protected int categoryTipInterval = 0;
	protected int categoryForceStreamInterval = 0;
	protected String openSrcWithBrowserList = "";
	/**
	 * Derived from openSrcWithBrowserList by parseIntArray whenever that string changes or is
	 * loaded. It is null when the list holds no numbers.
	 */
	protected int[] openSrcIds = null;

	/**
	 * "1,2,3" or "[1,2,3]" -> {1,2,3}; entries that are not numbers are skipped; null or empty gives
	 * null.
	 */
	static int[] parseIntArray(String value) {
		if (StringUtils.isEmpty(value)) {
			return null;
		}
		// Brackets are stripped before the split, so "[4, 7]" becomes "4" and " 7", and trim()
		// lets the second part parse as 7.
		String[] parts = value.replace("[", "").replace("]", "").split(",");
		// Sized for the worst case. n counts only the entries that parsed, and copyOf drops the
		// unused tail, so "1,a,3" yields {1, 3}.
		int[] out = new int[parts.length];
		int n = 0;
		for (String part : parts) {
			try {
				out[n] = Integer.parseInt(part.trim());
				n++;
			} catch (NumberFormatException e) {
				// skipped
			}
		}
		return n == 0 ? null : java.util.Arrays.copyOf(out, n);
	}
	protected int allowDownloadBaofeng = 1;
	protected int lastHintBaofengVersion = 0;
	protected int useImageQqShare = 1;
	protected int sendEveryItemShow = 0;
	protected int lastReadRefresh = 1;
	protected int useOldParseJsonStyle = 0;
	protected String writeCommentHint = null;
	/**
	 * settingFlags and the search and white-tab values are what the last settings answer said.
	 * Their active* copies are what the UI reads, and they change only in applyActiveSettingFlags,
	 * so a new answer takes effect the next time that method runs.
	 */
	protected int settingFlags = 0;
	protected int activeSettingFlags = 0;
	protected int searchButtonSettingEnabled = 0;
	protected int activeSearchButtonSetting = 0;
	protected int searchResultSource = 0;
	protected int categoryTabWhiteStyleEnabled = 0;
	protected int activeCategoryTabWhiteStyle = 0;
	protected int commentLoadMultiTab = 0;
	/**
	 * -1 until the user picks a refresh-button setting through setButtonRefreshSetByUser.
	 */
	protected int buttonRefreshSetByUser = -1;
	protected int allowDxwidget = 0;
	/**
	 * loadSettings leaves this at -1 when the server never sent max_impression_count.
	 */
	protected int maxImpressionCount = -1;
	protected boolean firstOffline = true;
	protected long appActivityViewCursor = 0L;
	protected int allowAppActivity = 0;
	protected int showListDigg = 1;
	/**
	 * Seconds; 10800 is three hours.
	 */
	protected long discoverPageRefreshSeconds = 10800L;
	protected long discoverPageLastRefreshTime = 0L;
	private int detailReportType = -1;
	private String detailReportText = "";
	private int essayReportType = -1;
	private String essayReportText = "";
	private long lastSyncEntryGroupListTime = 0L;
	/**
	 * Seconds; 86400 is one day, as compared in isSyncEntryGroupListExpired.
	 */
	private int syncEntryGroupListInterval = 86400;
	private String discoverUrl = "";
	private int lazyLoadPolicy = 0;
	protected boolean isLoggedIn = false;
	private boolean keyCloseShakeHand = true;
	private boolean useInfoStructure = true;
	/**
	 * mainInfoStructure mirrors the server's main_info_structure. lastInfoStructure is what
	 * getMainInfoStructure returns and what sendInfoStructureIfNeeded reports.
	 */
	private int mainInfoStructure = -1;
	private int lastInfoStructure = -1;
	/**
	 * Memo of getInfoStructureMode. -1 means not computed yet; once computed, only a call with
	 * recompute true refreshes it.
	 */
	private int cachedInfoStructureMode = -1;
	/**
	 * needSendInfoStructure is persisted, so a pending main report survives restarts;
	 * currentInfoStructureFlag lasts only for the process. Either one lets
	 * sendInfoStructureIfNeeded upload, and applyInfoStructureResponse clears them.
	 */
	private boolean needSendInfoStructure = false;
	private boolean currentInfoStructureFlag = false;
	/**
	 * Time of the last upload attempt, used to space uploads at least five minutes apart.
	 */
	private long lastInfoStructureSendTime = 0L;
	private int useTabTip = -1;
	/**
	 * -1 when no user is logged in. refreshLoginUserState compares against it to detect a change
	 * of user.
	 */
	protected long lastLoginUserId = -1L;
	private boolean detailCacheEnabled = false;
	InfoLRUCache<Long, CommentSlots> detailCache = new InfoLRUCache<>(5, 5);
	private long lastDetailCacheTime = 0L;
	private boolean prefetchEnabled = true;
	private boolean preloadImageEnabled = true;
	private boolean isAppForeground = true;
	private int accessedContactConfirmed;
	/**
	 * How a favor on the detail page prompts for login (see LoginDialogStrategyConfig); 0 leaves it to
	 * the category strategy.
	 */
	public int feedTipShown;
	private boolean concernDialogShown;
	private int searchWapMode = 1;
	private int allowPermanentNotify = 0;
	private boolean permanentNotifyEnable = false;
	private int permanentNotifyWifiRefreshInterval = 600;
	private int permanentNotifyMobileRefreshInterval = 1800;
	private int permanentNotifyReplaceInterval = 6;
	private int permanentNotifyRefreshCount = 5;
	/**
	 * True once a permanent_notify_enable value is stored or setPermanentNotifyMode ran. While
	 * false, the server's permanent_notify_enable may set the mode.
	 */
	private boolean permanentNotifySet = false;
	private int keyAllowRegistDeviceManager = 0;
	private int sharedExtendedObjectEnabled = 0;
	private int essayCommentDetailEnabled = 0;
	private int useTestEnvironment = 0;
	private String testUserName = "";
	private boolean keyHasCareConcern = false;
	private boolean keyHasFollowForum = false;
	private int huoshanFlag = 0;
	private int enableHuoshanSandbox = 0;
	private int videoPreloadingFlag = 0;
	private int videoIsShowToast = 0;
	private int videoPreloadingSize = 0;
	private int videoUseTexture = 0;
	private int videoKeepPos = 1;
	private int keySellEntry = 0;
	/**
	 * loadSettings replaces this with the stored string, or with "" when nothing is stored, so
	 * this literal lasts only until settings load.
	 */
	private String webViewCommonQueryHostList = "[\"host-one.example\",\"host-two.example\"]";
	private boolean isWebViewCommonQueryEnable = true;
	private int architectureType = -1;
	private int testUserFlagV542 = 0;
	private int concernAbTestVersionCode = 0;
	private boolean isFirstLaunch = true;
	private int trafficTrackIntervalSec = 60;
	private float webTransformDelaySecFloat = 3.0F;
	private boolean disableWebTransform = false;
	/**
	 * Line-count limits for feed text. parseFeedTextThresholds overwrites them key by key from the
	 * feed_text_max_line JSON, and its optInt fallbacks repeat these defaults.
	 */
	private int singleImageThreshold = 3;
	private int normalThreshold = 2;
	private int articleAbstractThreshold = 4;
	private int articlePostContentThreshold = 3;
	private int articleCommentThreshold = 2;
	private int topicCommentThreshold = 5;
	private int topicTitleThreshold = 3;
	private int topicContentThreshold = 10;
	private String listUiOption = "";
	private String detailUiOption = "";
	/**
	 * LinkedHashMap keeps insertion order. Values go through putExtraString, getExtraString and
	 * removeExtraString.
	 */
	private Map<String, String> extraStrings = new LinkedHashMap<>();
	public int defaultTabIndex = 1;
	public int redDotCount = 0;
	public int unreadCount = 0;
	public int badgeCount = 0;
	public int tipCount = 0;
	private boolean contactDlgOk = false;
	private boolean contactUpdateFirst = true;
	private boolean contactUpdateFirstUnlogin = true;
	private boolean favorFirstUnlogin = true;
	private long contactDlgShowLast = 0L;
	private boolean loginDlgOk = false;
	private boolean unloginFaverFirst = true;
	private boolean loginCommentFirst = true;
	private long loginDlgShowLast = 0L;
	private boolean pushDlgOk = false;
	private long pushDlgShowLast = 0L;
	private long perDlgShowLast = 0L;
	private boolean isSysLocaleUpload = true;
	private boolean isBaiduLocaleUpload = true;
	private boolean isGaodeLocaleUpload = true;
	private boolean isLocaleRequestGps = false;
	private String eventSenderHost = "";
	private String eventSenderBackupHost = "";
	private long eventSenderHostRecordTime = 0L;
	private int enableBaiduProfile = 1;
	protected int firstVersionCode = 0;
	private int categorySlideCount = 0;
	/**
	 * Persisted under category_slide_count_assinged. Once true, later settings answers no longer
	 * change categorySlideCount.
	 */
	private boolean categorySlideCountAssigned = false;
	private int videoPlayerFlag = 0;
	private int videoPlayUseIpv6 = 0;
	private int videoCellShowPlayCountEnabled = 1;
	private int videoPlayContinueFlag = 0;
	private int videoAutoPlayFlag = 0;
	private int videoAutoPlayModeLocalSp = 1;
	private int enableAccountV2 = 0;
	private int quickLogin = 1;
	private int readWeixinName = 1;
	private int ssSyncAfterLogin = 1;
	private long lastClickVideoTabTime = 0L;
	private int videoTabBubbleInterval = 0;
	private int exitVideoDetailCount = 0;
	private boolean forceVideoTabBubble = false;
	private boolean videoShortcutShowed = false;
	private long videoRedTipLastVersion = 0L;
	/**
	 * Auto-refresh interval in seconds per category name, filled only by parseHotsoonSettings.
	 * isCategoryCacheFresh uses an entry in place of the global interval, and an entry of 0 makes
	 * that category count as always fresh.
	 */
	public HashMap<String, Integer> autoRefreshIntervals = new HashMap<>();
	/**
	 * show_last_read per category name, filled together with autoRefreshIntervals.
	 */
	public HashMap<String, Boolean> showLastReadMap = new HashMap<>();
	private AppSettings appSettings = SettingsManager.obtain(AppSettings.class);
	private AbSettings abSettings = SettingsManager.obtain(AbSettings.class);
	private boolean keepNotification = true;
	/**
	 * Reading progress per group id. updateArticleStateFull merges reports into it so values only
	 * grow.
	 */
	public HashMap<Long, CommentState> articleStateMap = new HashMap<>();
	private int liteCategoryRefresh = 0;
	private int showLiteSubentranceList = 0;
	/**
	 * Feed articles by item key. handleMsg copies impression times onto them, and getArticle and
	 * getFavorItem read them, returning null when absent.
	 */
	protected WeakValueMap<String, Article> feedItemCache = new WeakValueMap<>();
	protected WeakValueMap<String, CellRef> feedCategoryCache = new WeakValueMap<>();
	/**
	 * Saved list states keyed by buildCategoryKey. saveListState stores a copy and getListState
	 * hands out a copy, so callers do not share the stored instance.
	 */
	protected HashMap<String, FeedListState> categoryPresenters = new HashMap<>();
	/**
	 * Per-category timing and cached data. setCategoryTime and updateCategoryInterval create
	 * entries on demand; clearAllCategoryStates removes them and resetCategoryStates zeroes them.
	 */
	protected final HashMap<String, CategoryState> categoryStates = new HashMap<>();
	private boolean receiverRegistered = false;
	/**
	 * Package-install receiver. onVideoAppDownloadStart registers it at most once, and it is set
	 * back to null after a successful unregister.
	 */
	private BroadcastReceiver packageReceiver = null;
	/**
	 * Download id of the video app. -1 matches no download, because onVideoAppDownloadStart
	 * rejects negative ids.
	 */
	private long videoAppId = -1L;
	long lastTrafficTrackTime = 0L;
	/**
	 * Receivers of handleMsg's message what 23, added through addActionListener.
	 */
	public final WeakContainer<ActionListener> actionListeners;
	/**
	 * Handles the JS resources. It loads and saves its own state together with the settings,
	 * applies its keys from each settings answer, and is asked for updates on init and on every
	 * resume.
	 */
	private JsResourceManager presenterManager;

	/**
	 * Non-positive group ids are skipped. isFavorAction picks which of the two listener calls is
	 * made, and oldFlag reaches only the favor call.
	 */
	private void notifyActionListeners(long groupId, boolean isFavorAction, boolean oldFlag)
	{
		if(groupId > 0) {
			for(ActionListener listener : actionListeners) {
				if (listener != null) {
					if(isFavorAction)
						listener.onActionDoneWithFlag(groupId, oldFlag);
					else
						listener.onActionDone(groupId);
				}
			}
		}
	}

	/**
	 * All four conditions must hold: a live activity, a city name, a news_local category in
	 * CategoryManager, and LocationPrefs allowing the category dialog now.
	 */
	private void promptLocateChange(Activity activity, String newCity) {
		if (activity != null && !StringUtils.isEmpty(newCity)
				&& CategoryManager.getInstance(activity).getCategory("news_local") != null
				&& new LocationPrefs(activity).canShowCategoryDialog()) {
			showLocateChangeDialog(activity, newCity);
		}
	}

	/**
	 * Rolls one A/B bucket into the app prefs under key. It acts only while the running version is
	 * below channelVersion and no positive value is stored. A hit stores value and a miss stores
	 * 0; because 0 does not count as set, a later call rolls again.
	 */
	private static void applyAbTestValue(Context context, int channelVersion, String key, float ratio, int value) {
		Logger.debug("ab_test", "maxVersionCode:" + channelVersion + "; abKey:" + key + "; ratio:" + ratio + "; hitValue:" + value);
		AppData instance = AppData.getInstance3();
		SharedPreferences appPreferences = instance.getAppPreferences(context);
		if (appPreferences != null && instance.mVersionCode < channelVersion) {
			int valueInSP = appPreferences.getInt(key, -1);
			if (valueInSP > 0) {
				Logger.debug("ab_test", "abKey:" + key + "; have set valid value:" + valueInSP);
			} else {
				SharedPreferences.Editor editor = appPreferences.edit();
				if(editor != null) {
					// ArticleUrlBuilder.isHit decides the bucket from ratio; both callers here
					// pass 0.05.
					boolean isHit = ArticleUrlBuilder.isHit(ratio);
					Logger.debug("ab_test", "abKey:" + key + "; isHit:" + isHit);
					editor.putInt(key, isHit ? value : 0);
					SpEditorUtils.apply(editor);
				}
			}
		}
	}

	/**
	 * The base constructor runs first so mContext exists. The gray color filter set here is a
	 * static field of MediaAppData, so building this object replaces it for every reader of that
	 * class.
	 */
	protected AppData(AppContextProvider context, String appName, String wxAppId) {
		super(context, appName, wxAppId);
		int grayFilterColor = this.mContext.getResources().getColor(
				ResourceIds.FeedThemeResources.gray_filter_color);
		MediaAppData.sColorFilter = new PorterDuffColorFilter(grayFilterColor,
				PorterDuff.Mode.SRC_ATOP);
		this.actionListeners = new WeakContainer<>();
		ComponentCenter.getInstance().register(RefreshManager.getInstance(context.getContext()));
		// Must exist before loadSettings or saveSettings run, since both call into it.
		this.presenterManager = new JsResourceManager(this.mContext, this);
		// This must run after super() has set up mContext, because it reads the preferences
		// through it.
		loadLastVersionCode();
	}

	/**
	 * Type 1 gives one key per category ("_recent_news" for "news"). Types 2, 3 and 4 each give
	 * one shared key whatever the name. Any other type gives null, which callers treat as nothing
	 * to save or load.
	 */
	private static String buildCategoryKey(int type, String categoryName) {
		String key = null;
		switch (type) {
		case 1:
			key = "_recent_" + categoryName;
			break;
		case 2:
			key = "_favor_";
			break;
		case 3:
			key = "_search_";
			break;
		case 4:
			key = "_pgc_";
			break;
		}
		return key;
	}

	/**
	 * Shows the dialog offering to switch the local category to newCity and stamps LocationPrefs
	 * with the time. An inactive activity or an empty city is ignored.
	 */
	@SuppressLint("InflateParams")
	private void showLocateChangeDialog(Activity activity, String newCity) {
		if (!LifecycleUtils.isContextActive(activity) || StringUtils.isEmpty(newCity)) {
			return;
		}
		LocationUploader uploader = LocationUploader.getInstance(activity);
		LocationPrefs prefs = new LocationPrefs(activity);
		String message = pendingDialogText;
		if (StringUtils.isEmpty(message)) {
			message = activity.getString(ResourceIds.Strings.locate_change_category_message, newCity);
		}
		ThemedDialog.Builder builder = DialogFactory.createBuilder(activity);
		View view = LayoutInflater.from(activity).inflate(ResourceIds.Layouts.locate_change_dialog, null);
		((TextView)view.findViewById(ResourceIds.Ids.locate_change_text)).setText(message);
		builder.setView(view);
		builder.setCancelable(true);
		LocateCategoryListener locateCategoryListener = new LocateCategoryListener(this, activity, newCity, uploader);
		builder.setPositiveButton(ResourceIds.Strings.locate_change_confirm, locateCategoryListener);
		builder.setNegativeButton(ResourceIds.Strings.locate_change_cancel, locateCategoryListener);
		locateChangeListener = new CancelListener(this, uploader);
		builder.setCancelCallback(new DialogCallbackWeakRef(locateChangeListener));
		builder.show();

		// Records the showing: the event first, then the category-dialog time, the dialog time of
		// kind 2 and the action time of kind 1, all with one timestamp.
		AdEventTracker.onEvent(activity, "pop", "locate_change_category_show");
		long now = System.currentTimeMillis();
		prefs.setCategoryDialogTime(now);
		prefs.setDialogShowTime(2, now);
		prefs.setActionTime(1, now);
	}

	/**
	 * Writes without checking the key; setBooleanPrefIfValid below is the variant that ignores an
	 * empty key.
	 */
	private void saveBooleanPref(String key, boolean value) {
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putBoolean(key, value);
		SpEditorUtils.apply(editor);
	}

	/**
	 * Copies auto_refresh_interval and show_last_read for one channel into the two maps. If the
	 * object exists but lacks a key, optInt and optBoolean give 0 and false, and an interval of 0
	 * makes isCategoryCacheFresh treat that channel as always fresh.
	 */
	private void parseHotsoonSettings(JSONObject settings) {
		JSONObject hotsoonObject = null;
		if (settings != null) {
			hotsoonObject = settings.optJSONObject("hotsoon");
		}

		if (hotsoonObject != null) {
			autoRefreshIntervals.put("hotsoon", hotsoonObject.optInt("auto_refresh_interval"));
			showLastReadMap.put("hotsoon", hotsoonObject.optBoolean("show_last_read"));
		}
	}

	private void setBooleanPrefIfValid(String key, boolean value) {
		if (StringUtils.isEmpty(key)) {
			return;
		}
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putBoolean(key, value);
		SpEditorUtils.apply(editor);
	}

	/**
	 * Returns false only when detail_ui_option is an object whose text equals the stored one. A
	 * missing or non-object value clears the option and reports a change, even when it was already
	 * empty.
	 */
	private boolean updateDetailUiOption(JSONObject jsonObj) {
		boolean needUpdate = true;
		Logger.debug("setting_data", jsonObj.toString());
		if ((jsonObj != null) && (jsonObj.has("detail_ui_option"))) {
			JSONObject detailUiJson = jsonObj.optJSONObject("detail_ui_option");
			if (detailUiJson == null)
				detailUiOption = "";
			else {
				String detailUiOptionTmp = detailUiJson.toString();
				if (!detailUiOptionTmp.equals(detailUiOption))
					detailUiOption = detailUiOptionTmp;
				else
					needUpdate = false;
			}
		} else {
			detailUiOption = "";
		}
		return needUpdate;
	}

	/**
	 * When bit 1 of the combined flags is set, stores 2 in abArchitectureType and calls
	 * LazyValue.reset(). From then on getCombinedSettingFlags includes bit 2, so
	 * isCategoryMenuFlagSet returns true.
	 */
	private void checkAbArchitecture() {
		boolean abFeedFlag = (getCombinedSettingFlags() & 1) > 0;
		if (abFeedFlag) {
			abArchitectureType = 2;
			LazyValue.reset();
		}
	}

	/**
	 * Returns true when the login state no longer matches lastLoginUserId: a log-out from a
	 * positive id, a log-in, or a different id. It also stores the new id, or -1 when logged out.
	 */
	private boolean refreshLoginUserState() {
		boolean needUpdate = false;
		AccountManager2 accountManager = AccountManager2.getInstance();
		if (!accountManager.isLogin()) {
			if (lastLoginUserId > 0) {
				needUpdate = true;
				lastLoginUserId = -1;
			}
		} else {
			if (lastLoginUserId != accountManager.getUserId()) {
				needUpdate = true;
				lastLoginUserId = accountManager.getUserId();
			}
		}
		return needUpdate;
	}

	/**
	 * Follows the same rules as updateDetailUiOption, for list_ui_option.
	 */
	private boolean updateListUiOption(JSONObject jsonObj) {
		boolean needUpdate = true;
		if ((jsonObj != null) && (jsonObj.has("list_ui_option"))) {
			JSONObject listUiJson = jsonObj.optJSONObject("list_ui_option");
			if (listUiJson == null)
				listUiOption = "";
			else {
				String listUiOptionTmp = listUiJson.toString();
				if (!listUiOptionTmp.equals(listUiOption))
					listUiOption = listUiOptionTmp;
				else
					needUpdate = false;
			}
		} else {
			listUiOption = "";
		}
		return needUpdate;
	}

	/**
	 * Reads last_version_code only while the base class has not finished init (mInited false), and
	 * marks the version code as loaded.
	 */
	private void loadLastVersionCode()
	{
		if(!mInited)
		{
			mLastVersionCode = getAppPreferences(mContext).getInt("last_version_code", 0);
			mVersionCodeLoaded = true;
		}
	}

	private void saveNeedSendInfoStructure()
	{
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putBoolean("need_send_info_structure", needSendInfoStructure);
		SpEditorUtils.apply(editor);
	}

	private void unregisterPackageReceiver() {
		try {
			Activity activity = null;
			if (mResumedActivity != null) {
				activity = mResumedActivity.get();
			}
			if (activity != null) {
				AdEventTracker.onEvent(activity, "detail", "video_app_installed");
			} else {
				AppLog.onEvent((Context)activity, "umeng", "detail", "video_app_installed", 0L, 0L);
			}
		} catch (Exception e) {
		}
		// The receiver is set to null only after a successful unregister. A failed unregister
		// leaves it set, so onVideoAppDownloadStart does not register a second one.
		if (packageReceiver != null) {
			try {
				mContext.unregisterReceiver(packageReceiver);
				packageReceiver = null;
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Uploads the info-structure mode while a report is pending, at most once per five minutes
	 * (300000 ms) and only with a network. Values outside 0..2 are sent as 0. main_info_structure
	 * is included only while needSendInfoStructure is set; current_info_structure is always
	 * included.
	 */
	private void sendInfoStructureIfNeeded() {
		if ((!this.currentInfoStructureFlag) && (!this.needSendInfoStructure))
			return;
		long currentTime = System.currentTimeMillis();
		if (currentTime - this.lastInfoStructureSendTime < 300000L) {
			return;
		}
		if (!NetworkUtils.isNetworkAvailable(mContext)) {
			return;
		}
		int infoStructureMain = this.lastInfoStructure;
		if ((infoStructureMain < 0) || (infoStructureMain > 2))
			infoStructureMain = 0;
		// The send time is stamped before the task starts. A send that gets no reply therefore
		// waits five minutes, unless applyInfoStructureResponse resets the time to 0.
		this.lastInfoStructureSendTime = System.currentTimeMillis();
		try {
			JSONObject json = new JSONObject();
			if (this.needSendInfoStructure) {
				json.put("main_info_structure", infoStructureMain);
			}
			json.put("current_info_structure", infoStructureMain);
			String data = json.toString();
			new CollectSettingsTask(mContext, mHandler, data, true).start();
			AdEventTracker.onEvent(mContext, "info_structure",
					"current", infoStructureMain, 0L);
		} catch (Exception e) {
		}
	}

	private void checkTrafficInterval() {
		if (this.trafficTrackIntervalSec < 60)
			return;
		if (System.currentTimeMillis() - this.lastTrafficTrackTime < this.trafficTrackIntervalSec * 1000)
			return;
	}

	private void resetTrafficTimer() {
		checkTrafficInterval();
		this.lastTrafficTrackTime = 0L;
	}

	public void addActionListener(ActionListener listener) {
		actionListeners.add(listener);
	}

	/**
	 * Settings the user changed since the last upload are sent when the app comes back.
	 */
	private void onResumeCheck() {
		if (!mPendingKeys.isEmpty()) {
			sendSettings(false);
		}
	}

	public void setFeedActivityRef(FeedListView feedActivity) {
		this.feedActivityRef = new WeakReference<FeedListView>(feedActivity);
	}

	/**
	 * Stores a copy of listState under the key for type and cateName. An unknown type stores
	 * nothing. A null state is stored as null, and getListState then returns a fresh state.
	 */
	public void saveListState(
			FeedListState listState,
			int type, String cateName) {
		String categoryKey = buildCategoryKey(type, cateName);
		if (categoryKey == null)
			return;
		if (listState != null) {
			listState = new FeedListState(listState);
		}
		this.categoryPresenters.put(categoryKey, listState);
	}

	/**
	 * Both mContext and article must be non-null, otherwise nothing is prefetched.
	 */
	void startFeedPrefetch(Article article) {
		if ((this.mContext != null) && (article != null))
			new PreloadTask(this, article).start();
	}

	/**
	 * Removes the cell from feedCategoryCache (skipped when the cache is empty) and deletes it
	 * from ArticleDataStore. A null cell or an empty cellKey does nothing.
	 */
	public void saveFeedCategory(CellRef itemCell) {
		if ((itemCell != null) && (!StringUtils.isEmpty(itemCell.cellKey))) {
			if ((this.feedCategoryCache != null)
					&& (!this.feedCategoryCache.isEmpty()))
				this.feedCategoryCache.remove(itemCell.cellKey);
			ArticleDataStore.getInstance(mContext).deleteCell(
					itemCell);
		}
	}

	public void computeRefreshFlags(NetworkStatusMonitor networkMonitor,
			boolean[] refreshFlags) {
		// Null inputs or an array shorter than two leave refreshFlags as the caller filled it.
		if ((networkMonitor == null) || (refreshFlags == null) || (refreshFlags.length < 2))
			return;
		boolean bool2 = networkMonitor.isWifiOn();
		boolean bool3 = networkMonitor.isMobileOn();
		int i = getLoadImageMode();
		boolean bool1;
		// Refresh is allowed on Wi-Fi, and on mobile data unless loadImageMode (read through
		// getLoadImageMode) is 2.
		if ((bool2) || ((bool3) && (i != 2)))
			bool1 = true;
		else
			bool1 = false;
		// Both slots get the same value. For example, mobile on, Wi-Fi off and loadImageMode 2
		// give {false, false}; the same with mode 1 gives {true, true}.
		refreshFlags[0] = bool1;
		refreshFlags[1] = bool1;
	}

	/**
	 * Keeps the string in memory and in the app prefs under mobile_by_telecom.
	 * notifyNativeCrashSwitch returns it, and loadSettings restores it.
	 */
	public void parseRegexRules(String regex) {
		this.mobileByTelecom = regex;
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putString("mobile_by_telecom", regex);
		SpEditorUtils.apply(editor);
	}

	/**
	 * Records when a category last loaded, creating its CategoryState on first use.
	 * isCategoryCacheFresh measures freshness from this time.
	 */
	public void setCategoryTime(String categoryName, long loadTime) {
		if (StringUtils.isEmpty(categoryName))
			return;
		CategoryState state = this.categoryStates
				.get(categoryName);
		if (state == null) {
			state = new CategoryState(categoryName);
			this.categoryStates.put(categoryName, state);
		}
		state.lastLoadTime = loadTime;
	}

	public void putExtraString(String key, String value) {
		extraStrings.put(key, value);
	}

	/**
	 * Adds a prefetch for detail URLs. It acts only when fromDetail is true, and it runs after
	 * the base class has recorded the visit.
	 */
	@Override
	public void recordUrlVisit(String url, boolean fromDetail) {
		if (StringUtils.isEmpty(url))
			return;
		super.recordUrlVisit(url, fromDetail);
		if (!fromDetail)
			return;
		try {
			Uri uri = Uri.parse(url);
			if (!"detail".equals(uri.getHost()))
				return;
			long groupId = Long.parseLong(uri.getQueryParameter("groupid"));
			long itemId = 0L;
			String itemIdParam = uri.getQueryParameter("item_id");
			if(!StringUtils.isEmpty(itemIdParam))
				itemId = Long.parseLong(itemIdParam);
			int aggrType = 0;
			String aggrTypeParam  = uri.getQueryParameter("aggr_type");
			if(!StringUtils.isEmpty(aggrTypeParam))
				aggrType = Integer.parseInt(aggrTypeParam);
			if(groupId > 0)
				startFeedPrefetch(new Article(groupId, itemId, aggrType));
		}catch(Exception e)
		{}
	}

	public void setPicSwipeBackGuide(boolean picSwipeBackGuide) {
		this.picSwipeBackGuide = picSwipeBackGuide;
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putBoolean("pic_swipe_back_guide", picSwipeBackGuide);
		SpEditorUtils.apply(editor);
	}

	/**
	 * After the base class handles the refresh, this mirrors the login state, marks the login tip
	 * as handled on login, and wipes per-user data when the user changed.
	 */
	@Override
	public void onAccountRefresh(boolean expired, int source) {
		super.onAccountRefresh(expired, source);
		// (the update lists listen to AccountManager2 themselves: BaseUpdateListManager.onAccountChanged)
		this.isLoggedIn = AccountManager2.getInstance().isLogin();
		if(this.isLoggedIn)
		{
			// setLoginTip(true) stores -1 as the login tip time.
			setLoginTip(true);
		}
		// resetCategoryStates must run before clearUserData, so no category keeps timing from
		// the previous user.
		if(refreshLoginUserState())
		{
			resetCategoryStates();
			ArticleDataStore.getInstance(mContext).clearUserData();
		}
	}

	public List<CellRef> filterCategories(List<CellRef> cellRefs)
	{
		return ItemListMerger.mergeCachedItems(feedCategoryCache, feedItemCache, cellRefs);
	}

	/**
	 * Builds the intent a push or message opens. Type 1 with subType 2 opens the app's launch
	 * intent with view_update; anything else opens the detail page for extra's group_id. A null
	 * context or extra, a missing launch intent, or group_id <= 0 gives null.
	 */
	public Intent buildMessageIntent(Context context, int type, int subType, JSONObject extra, boolean prefetch) {
		Intent intent;
		if (context != null && extra != null) {
			if (type == 1 && subType == 2) {
				intent = IntentUtils.getLaunchIntent(context, context.getPackageName());
				if (intent != null) {
					intent.putExtra("view_update", true);
				}
			} else {
				long groupId = extra.optLong("group_id");
				long itemId = extra.optLong("item_id");
				int aggrType = extra.optInt("aggr_type");
				String tag = extra.optString("tag", "");
				if (tag == null) {
					tag = "";
				}
				if (groupId <= 0L) {
					intent = null;
				} else {
					Intent args = new Intent();
					args.putExtra("view_single_id", true);
					args.putExtra("group_id", groupId);
					args.putExtra("item_id", itemId);
					args.putExtra("aggr_type", aggrType);
					args.putExtra("tag", tag);
					intent = SingletonRegistry.get(DetailNavigator.class)
							.createDetailIntent(context, args.getExtras());
					// With prefetch set, the article is fetched ahead of the tap, using the same
					// ids as the intent.
					if (prefetch) {
						startFeedPrefetch(new Article(groupId, itemId, aggrType));
					}
				}
			}
		} else {
			intent = null;
		}
		return intent;
	}

	/**
	 * Returns a copy of the saved state or a fresh one, never the stored instance, and null only
	 * for an unknown type. Types 2 to 4 always get showLastRead set to false.
	 */
	public FeedListState getListState(int type, String categoryName) {
		String key = buildCategoryKey(type, categoryName);
		FeedListState state;
		if (key == null) {
			state = null;
		} else {
			FeedListState saved = categoryPresenters.get(key);
			if (saved != null) {
				state = new FeedListState(saved);
			} else {
				state = new FeedListState();
			}
			if (type != 1) {
				state.showLastRead = false;
			}
		}
		return state;
	}

	/**
	 * ArticleDataStore serves every item type; the type argument is not consulted.
	 */
	public ItemDelegate getItemDelegate(ItemType type) {
		return ArticleDataStore.getInstance(mContext);
	}

	@Override
	public JsBridge createJsBridge(Context context, DownloadStatusListener callback) {
		return new ArticleJsBridge(this, context, callback);
	}

	/**
	 * Appends the app marker and, when a network is up, the network type; an empty base agent is
	 * returned unchanged. For example, "<base>" on a network becomes "<base> NewsArticle/<version>
	 * NetType/<name>", with the name from NetworkUtils.networkTypeName.
	 */
	@Override
	public String getUserAgent(Context context, WebView view) {
		String userAgent = super.getUserAgent(context, view);
		if (!StringUtils.isEmpty(userAgent)) {
			StringBuilder builder = new StringBuilder(userAgent);
			NetworkUtils.NetworkType type = NetworkUtils.getNetworkType(mContext);
			builder.append(" NewsArticle/").append(getAppConfig().getVersion());
			if (type != NetworkUtils.NetworkType.NONE) {
				builder.append(" NetType/").append(NetworkUtils.networkTypeName(type));
			}
			userAgent = builder.toString();
		}
		return userAgent;
	}

	/**
	 * Turns a relation result for action 1009 into a one-entry stat. Result 100 posts {2: 1}, 101
	 * posts {2: 0}, 102 posts {1: 1} and 103 posts {1: 0}. Other actions or results, a null user
	 * or a non-positive user id post nothing.
	 */
	@Override
	public void onRelationResult(int action, int result,
			BaseUser relationInfo) {
		if (relationInfo == null){
			return;
		}
		if (relationInfo.mUserId <= 0)
			return;
		SparseArrayCompat<Integer> configMap = new SparseArrayCompat<Integer>();
		if (action == 1009 && result == 100) {
			configMap.put(2, 1);
		}
		else if (action == 1009 && result == 101) {
			configMap.put(2, 0);
		}
		else if (action == 1009 && result == 102) {
			configMap.put(1, 1);
		}
		else if (action == 1009 && result == 103) {
			configMap.put(1, 0);
		}
		if (configMap.size() == 0) {
			return;
		}
		StatTracker.post(BaseAppData.TYPE_RELATION_STAT, BaseAppData.TYPE_RELATION_STAT, Long.valueOf(relationInfo.mUserId), configMap);
	}

	@Override
	public void onRelationChanged(int techType, BaseUser fetchResultModel) {
	}

	/**
	 * Merges user_like and like_count into the article's extraJson, keeping its other keys, then
	 * saves it through ArticleDataStore. Only Article items are handled; an invalid extraJson
	 * throws inside the try and nothing is written.
	 */
	public void updateArticleLikeInfo(int flags, BaseItem itemCell)
	{
		if(itemCell != null)
		{
			ItemDelegate delegate = getItemDelegate(itemCell.itemType);
			if(delegate != null && (delegate instanceof ArticleDataStore) &&
			   (itemCell instanceof Article))
			{
				Article article = (Article)itemCell;
				try
				{
					JSONObject jsonObject;
					if(StringUtils.isEmpty(article.extraJson))
						jsonObject = new JSONObject();
					else
						jsonObject = new JSONObject(article.extraJson);
					jsonObject.put("user_like", article.userLike);
					jsonObject.put("like_count", article.likeCount);
					article.extraJson = jsonObject.toString();
					((ArticleDataStore)delegate).updateArticle(article);
				}
				catch(Exception e)
				{}
			}
		}
	}

	/**
	 * Handles a city change from LocationPrefs. Action 1 only records the action time. Action 2
	 * keeps bindText as the dialog text. Actions 2 and 3 run at once when the current activity is
	 * an active FeedListView; otherwise pendingLocateAction waits for the next feed screen resume.
	 */
	@Override
	public void onLocateChanged(int action, String city, String bindText) {
		// Cleared first, so only action 2 leaves a dialog text in place. An empty city returns
		// after only this reset.
		pendingDialogText = "";
		if (StringUtils.isEmpty(city))
			return;
		setCurrentCityName(city);
		pendingLocateAction = action;
		switch (action) {
		case 1:
			LocationPrefs locateCategoryPref = new LocationPrefs(
					mContext);
			long timestamp = System.currentTimeMillis();
			locateCategoryPref
					.setActionTime(1, timestamp);
			break;
		case 2:
			this.pendingDialogText = bindText;
			Activity activity2 = getCurrentActivity();
			if ((activity2 instanceof FeedListView)) {
				FeedListView feedlistActivity2 = (FeedListView) activity2;
				if (feedlistActivity2.isActive())
					handleLocateTask(feedlistActivity2.getActivity());
			}
			break;
		case 3:
			Activity activity3 = getCurrentActivity();
			if ((activity3 instanceof FeedListView)) {
				FeedListView feedlistActivity3 = (FeedListView) activity3;
				if (feedlistActivity3.isActive())
					handleLocateTask(feedlistActivity3.getActivity());
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Runs the pending action for a feed screen; a locate more than 15 minutes old drops it
	 * instead. pendingLocateAction ends as -1 on every path, so each action runs at most once.
	 */
	private void handleLocateTask(Activity activity) {
		if (!isLocateTaskValid(activity))
			return;
		switch (pendingLocateAction) {
		case 2:
			if (!StringUtils.isEmpty(currentCityName)) {
				promptLocateChange(activity, currentCityName);
			}
			break;
		case 3:
			showLocateCityIfNeeded(activity);
			break;
		default:
			break;
		}
		pendingLocateAction = -1;
	}

	/**
	 * Offers the change-city dialog only when LocationPrefs allows it now.
	 */
	public void showLocateCityIfNeeded(Activity activity) {
		if (activity == null)
			return;
		LocationPrefs locationPrefs = new LocationPrefs(activity);
		if (locationPrefs.canShowCityDialog())
			showChangeCityDialog(activity);
	}

	/**
	 * After showing, stamps the city dialog time, the dialog time of kind 3 and the action time of
	 * kind 1 with one timestamp. An inactive activity shows and records nothing.
	 */
	private void showChangeCityDialog(Activity activity) {
		if (!LifecycleUtils.isContextActive(activity)) {
			return;
		}
		LocationPrefs locationPrefs = new LocationPrefs(activity);
		ThemedPopupDialog dialog = new ThemedPopupDialog(activity, "locate_change_city");
		dialog.setContent(0, ResourceIds.Strings.locate_change_city_title, ResourceIds.Strings.locate_change_city_message);
		dialog.setActionButton(ResourceIds.Strings.locate_change_city_button, new LocationSettingsListener(this, activity));
		dialog.show();
		long now = System.currentTimeMillis();
		locationPrefs.setCityDialogTime(now);
		locationPrefs.setDialogShowTime(3, now);
		locationPrefs.setActionTime(1, now);
	}

	/**
	 * Valid only within 15 minutes (900000 ms) of LocationUploader's last locate. After that, the
	 * pending city in LocationPrefs is cleared and the action is dropped. For example, a locate at
	 * 10:00 is still valid at 10:14 but not at 10:16.
	 */
	private boolean isLocateTaskValid(Activity activity) {
		if(activity == null)
			return false;
		if (System.currentTimeMillis() > LocationUploader.getInstance(activity).getLastLocateTime() + 15 * 60 * 1000) {
			new LocationPrefs(
					this.mContext).setPendingCity("");
			pendingLocateAction = -1;
			return false;
		} else {
			return true;
		}
	}

	/**
	 * Read back through getSyncPluginCheckUrlUnused and restored by loadSettings.
	 */
	public void setUploadContactVersion(long version) {
		uploadContactVersion = version;
		SharedPreferences.Editor editor = getAppPreferences(mContext)
				.edit();
		editor.putLong("upload_contact_version", version);
		SpEditorUtils.apply(editor);
	}

	/**
	 * Queues an action request (url, method, params) for BatchActionService; the caller starts
	 * the service.
	 */
	public void enqueueAction(com.ss.android.model.ActionRecord record) {
		if (record != null) {
			insertNetRequest(record);
		}
	}

	/**
	 * Needs positive values for subjectId and groupId. The action goes to queue
	 * "subject_<subjectId>".
	 */
	public void sendSubjectAction(long subjectId, long groupId,
			long itemId, int aggrType) {
		if ((subjectId <= 0L) || (groupId <= 0L))
			return;
		String queueKey = "subject_" + subjectId;
		ActionQueue queue = ActionQueueManager.getInstance().getQueue(1, queueKey);
		if (queue == null)
			return;
		// The action target is itemId when it is positive, otherwise groupId. For example,
		// (7, 100, 0, 0) targets "100" in queue "subject_7".
		String targetId = String.valueOf(itemId > 0L ? itemId : groupId);
		queue.addAction(1, targetId,
				String.valueOf(groupId), "item_id", itemId, "aggr_type",
				aggrType);
	}

	/**
	 * Queues an action notification through mHandler, so listeners run from handleMsg. Favor
	 * actions are also recorded in ArticleDataStore as action 25 keyed "<id>-<category>". A
	 * non-positive id or an empty category does nothing.
	 */
	public void postItemActionMessage(long id, String category,
			boolean isFavorAction, boolean oldFlag) {
		if ((id <= 0L) || (StringUtils.isEmpty(category)))
			return;
		ArticleDataStore dataStore = ArticleDataStore.getInstance(mContext);
		if ((isFavorAction) && (dataStore != null))
			dataStore.insertAction(25, id + "-" + category,
					category);
		Message msg = mHandler.obtainMessage(23);
		msg.obj = Long.valueOf(id);
		// Booleans are packed as 0 for true: arg1 0 means a favor action, and arg2 0 means the old
		// flag was set. handleMsg decodes both with == 0.
		msg.arg1 = (isFavorAction ? 0 : 1);
		msg.arg2 = (oldFlag ? 0 : 1);
		this.mHandler.sendMessage(msg);
	}

	public static AppData inst() {
		return getInstance3();
	}

	public static AppData getInstance() {
		return getInstance3();
	}

	/**
	 * The base singleton must already be an AppData or a subclass; otherwise, including before it
	 * exists, this throws IllegalStateException. inst() and getInstance() are aliases of this
	 * method.
	 */
	public static AppData getInstance3() {
		if (!(sInstance instanceof AppData))
			throw new IllegalStateException("AppData not init or invalid");
		return (AppData) sInstance;
	}

	public void updateArticleState(long groupId, boolean visited, int progress, int duration)
	{
		updateArticleStateFull(groupId, visited, progress, duration, false);
	}

	/**
	 * Merges one reading report into the group's state. visited and completed only move from false
	 * to true, while maxProgress and maxDuration keep the larger value. For example, a state of
	 * (progress 40, duration 10) plus a report of (30, 25) becomes (40, 25).
	 */
	public void updateArticleStateFull(long groupId, boolean visited, int progress, int duration, boolean completed)
	{
		CommentState _state = articleStateMap.get(groupId);
		if(_state == null)
		{
			_state = new CommentState(groupId);
			_state.maxProgress = progress;
			_state.visited = visited;
			_state.maxDuration = duration;
			_state.completed = completed;
			articleStateMap.put(groupId, _state);
		}else
		{
			boolean bool = false;
			if(!_state.visited && visited)
			{
				_state.visited = true;
				bool = true;
			}
			if(_state.maxProgress < progress)
			{
				_state.maxProgress = progress;
				bool = true;
			}
			if(_state.maxDuration < duration)
			{
				_state.maxDuration = duration;
				bool = true;
			}
			if(!_state.completed && completed)
			{
				_state.completed = true;
				bool = true;
			}
			if(bool)
				articleStateMap.put(Long.valueOf(groupId), _state);
		}
	}

	/**
	 * A splash screen first asks shouldTrackLocation: false ends the method there, and true turns
	 * feed prefetch off before continuing. Next, JS resources are checked and pending
	 * info-structure and user-setting uploads run. A feed screen also tries to locate and runs any
	 * waiting city action, and then the guide dialogs are considered.
	 */
	@Override
	public void onActivityResumed(Activity activity) {
		super.onActivityResumed(activity);
		if (activity instanceof AbsSplashActivity) {
			if (!shouldTrackLocation(activity)) {
				return;
			}
			FeedPrefetchManager.getInstance(activity).setEnabled(false);
		}
		presenterManager.checkForUpdates();
		sendInfoStructureIfNeeded();
		onResumeCheck();
		if (activity instanceof FeedListView) {
			LocationUploader.getInstance(activity).tryLocate();
			handleLocateTask(activity);
		}
		checkTrafficInterval();
		if (ShortcutGuide.pending) {
			ShortcutGuide.show(activity, false);
		}
		if (GuideDialogHelper.shouldShow()) {
			GuideDialogHelper.show(activity);
		}
	}

	/**
	 * Installs the JSON item factory, request validator and app init helper before super.initApp
	 * runs.
	 */
	@Override
	protected void initApp(Context context) {
		JsonUtils.install(JsonItemFactory.getInstance());
		RequestValidator.init();
		AppInitHelper.init();
		super.initApp(context);
		// Copies the server values loaded so far into the active fields. Only this call and later
		// applyActiveSettingFlags calls change what isCategoryMenuEnabled and the search-button
		// checks see.
		applyActiveSettingFlags();
		RelationManager.getInstance(mContext).addListener(this);
		AccountManager2 accountManager = AccountManager2.getInstance();
		isLoggedIn = accountManager.isLogin();
		if (accountManager.isLogin()) {
			lastLoginUserId = accountManager.getUserId();
		} else {
			lastLoginUserId = -1L;
		}
		SubscribeManager.init(context);
		// signed up for the category list before its first fetch, which brings the pull header's ads
		RefreshAdManager.getInstance(context);
		if (presenterManager != null) {
			presenterManager.checkForUpdates();
		}
		// The event sender starts only when a host is recorded and either debug logging is on or
		// the channel meta value is local_test; otherwise it is disabled. Any exception here,
		// including one from the plugin load, is swallowed.
		try {
			if (!StringUtils.isEmpty(getEventSenderHost()) && (Logger.isDebugEnabled()
					|| "local_test".equals(SsProperties.getInstance(mContext).getString("meta_umeng_channel", "")))) {
				startEventSender();
			} else {
				EventSender.getInstance().setEnabled(false);
			}
			PluginManager.loadPlugin(context, "com.bytedance.common.plugin.lite");
		} catch (Exception e) {}
	}

	/**
	 * Parses a JSON array of strings and drops empty entries. Empty input, malformed JSON or an
	 * empty array gives null; an array holding only empty strings gives an empty list.
	 */
	private List<String> parseStringList(String jsonArrayString) {
		List<String> list = null;
		if (!StringUtils.isEmpty(jsonArrayString)) {
			try {
				JSONArray jsonArray = new JSONArray(jsonArrayString);
				int size = jsonArray.length();
				if (size > 0) {
					list = new ArrayList<String>();
					for (int i = 0; i < size; ++i) {
						String url = jsonArray.getString(i);
						if (!StringUtils.isEmpty(url)) {
							list.add(url);
						}
					}
				}
			} catch (Exception e) {
			}
		}
		return list;
	}

	/**
	 * Receives the server's reply to an info-structure upload. An echoed main_info_structure equal
	 * to lastInfoStructure ends the pending main report and persists that. An echoed
	 * current_info_structure ends the current report. Either resets the send time to 0, so the
	 * five-minute gap no longer holds back the next check.
	 */
	private void applyInfoStructureResponse(String response) {
		try {
			JSONObject json = new JSONObject(response);
			if ((json.has("main_info_structure"))
					&& (json.getInt("main_info_structure") == this.lastInfoStructure)) {
				this.lastInfoStructureSendTime = 0L;
				this.needSendInfoStructure = false;
				saveNeedSendInfoStructure();
			}
			if (json.has("current_info_structure")) {
				this.lastInfoStructureSendTime = 0L;
				this.currentInfoStructureFlag = false;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Builds bit flags: 1 when the info-structure mode is 1, 4 when the search button is also
	 * active, and abArchitectureType ORed in, again only in mode 1. For example, mode 1 with
	 * activeSearchButtonSetting 1 and abArchitectureType 2 gives 1|4|2 = 7; mode 0 gives 0.
	 */
	public int getCombinedSettingFlags() {
		int j = 0;
		if (getInfoStructureMode(false) == 1) {
			j = 1;
		}
		if (getInstance3().getInfoStructureMode(false) == 1
				&& getInstance3().isSearchButtonEnabled()) {
			j |= 4;
		}
		if (getInfoStructureMode(false) == 1) {
			j |= abArchitectureType;
		}
		return j;
	}

	/**
	 * Tests bit 2, which only abArchitectureType can contribute; checkAbArchitecture sets it by
	 * storing 2.
	 */
	public boolean isCategoryMenuFlagSet() {
		int i = getCombinedSettingFlags();
		return (i & 0x2) > 0;
	}

	/**
	 * Each key overrides its threshold only when present; missing keys keep the current value, and
	 * malformed JSON changes nothing. The return before topic_content has the same effect as
	 * falling through.
	 */
	private void parseFeedTextThresholds(String jsonString) {
		if (!StringUtils.isEmpty(jsonString)) {
			try {
				JSONObject json = new JSONObject(jsonString);
				if (json.has("single_image")) {
					this.singleImageThreshold = json.optInt("single_image", 3);
				}
				if (json.has("normal")) {
					this.normalThreshold = json.optInt("normal", 2);
				}
				if (json.has("article_abstract")) {
					this.articleAbstractThreshold = json.optInt("article_abstract", 4);
				}
				if (json.has("article_post_content")) {
					this.articlePostContentThreshold = json.optInt("article_post_content", 3);
				}
				if (json.has("article_comment")) {
					this.articleCommentThreshold = json.optInt("article_comment", 2);
				}
				if (json.has("topic_comment")) {
					this.topicCommentThreshold = json.optInt(
							"topic_comment", 5);
				}
				if (json.has("topic_title")) {
					this.topicTitleThreshold = json.optInt(
							"topic_title", 3);
				}
				if (!json.has("topic_content"))
					return;
				this.topicContentThreshold = json.optInt(
						"topic_content", 10);
				return;
			} catch (JSONException e) {
			}
		}
	}

	public String getLoginDialogStrategy() {
		return this.loginDialogStrategy;
	}

	public String getDetailUiOption() {
		return this.detailUiOption;
	}

	public String getListUiOption() {
		return this.listUiOption;
	}

	public float getWebTransformDelaySec() {
		return this.webTransformDelaySecFloat;
	}

	public boolean isWebTransformDisabled() {
		return this.disableWebTransform;
	}

	public boolean isRefreshAdDisabled() {
		return this.refreshAdDisable;
	}

	public long getRefreshAdExpireSec() {
		return this.refreshAdExpireSec;
	}

	public boolean isWapReportEnabled() {
		return this.enableWapReport == 1;
	}

	public boolean isShowAbstract() {
		return this.showAbstract;
	}

	public boolean isUseInfoStructure() {
		return this.useInfoStructure;
	}

	public boolean isVideoPreloadingEnabled() {
		return this.videoPreloadingFlag > 0;
	}

	public boolean isVideoShowToast() {
		return this.videoIsShowToast > 0;
	}

	public int getVideoPreloadingSize() {
		return this.videoPreloadingSize;
	}

	public boolean isVideoKeepPos() {
		return this.videoKeepPos > 0;
	}

	public boolean isPosterAdClickEnabled() {
		return posterAdClickEnabled != 0;
	}

	public boolean isShowListDigg() {
		return showListDigg > 0;
	}

	public int getRefreshListMode() {
		return refreshListMode;
	}

	/**
	 * True once four attempts have been counted (increaseDislikeReadingDlgCount stops there), the
	 * dialog has not been shown yet, and show_dislike_tip is 1.
	 */
	public boolean shouldShowDislikeReadingDlg() {
		return !hasShowDislikeReadingDlg && tryShowDislikeReadingDlgCount >= 4 && isShowDislikeTip();
	}

	/**
	 * Caps the count at 4 and persists each step; calls after reaching 4 do nothing.
	 */
	public void increaseDislikeReadingDlgCount() {
		if (tryShowDislikeReadingDlgCount < 4) {
			tryShowDislikeReadingDlgCount++;
			SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
			editor.putInt("try_show_dislike_reading_dlg_count", tryShowDislikeReadingDlgCount);
			SpEditorUtils.apply(editor);
		}
	}

	public boolean isSwitchDomain() {
		return switchDomain;
	}

	public int getArticleExpireSeconds() {
		return articleExpireSeconds;
	}

	public boolean isHackWebcoreHandler() {
		return hackWebcoreHandler;
	}

	public boolean isHackWebcoreHandlerZte() {
		return hackWebcoreHandlerZte;
	}

	/**
	 * Type 4 uses the favor counters and type 5 the comment counters; any other type has a max of
	 * 0 and returns false. It is also false after setLoginDlgOk(true). The login dialog must be
	 * older than loginDlgShowInterval days and any dialog older than perDlgShowInterval days;
	 * intervals of 7 and 1 need more than 604800000 ms and 86400000 ms.
	 */
	public boolean canShowLoginDlg(int type) {
		boolean result = false;
		if (!loginDlgOk) {
			int showMax;
			int showCount;
			switch (type) {
				case 4:
					showCount = loginDlgShowCountFavor;
					showMax = loginDlgShowMaxFavor;
					break;
				case 5:
					showCount = loginDlgShowCountComment;
					showMax = loginDlgShowMaxComment;
					break;
				default:
					showMax = 0;
					showCount = 0;
					break;
			}
			if (showCount < showMax) {
				long now = System.currentTimeMillis();
				if (now - loginDlgShowLast > loginDlgShowInterval * 86400000L
						&& now - perDlgShowLast > perDlgShowInterval * 86400000L) {
					result = true;
				}
			}
		}
		return result;
	}

	/**
	 * Drops the cached payload and extra and records the check time. Load, fetch and sync times
	 * stay, and an unknown category is ignored.
	 */
	public void resetCategoryState(String categoryName, long checkTime) {
		if (StringUtils.isEmpty(categoryName))
			return;
		CategoryState state = this.categoryStates
				.get(categoryName);
		if (state == null)
			return;
		state.cachedPayload = null;
		state.cachedExtra = null;
		state.lastCheckTime = checkTime;
	}

	public void setFeedFirstLoad(boolean firstLoad) {
		this.feedFirstLoad = firstLoad;
		SharedPreferences.Editor editor = getAppPreferences(mContext)
				.edit();
		editor.putBoolean("feed_first_load", firstLoad);
		SpEditorUtils.apply(editor);
	}

	public String getArticleCommentTooLongTips() {
		return this.articleCommentTooLongTips;
	}

	/**
	 * abs() makes a clock set backwards count as due too; the gap is five minutes.
	 */
	public boolean isNetCheckDue() {
		return Math.abs(System.currentTimeMillis() - lastNetCheckTime) > 300000L;
	}

	/**
	 * Listens for package installs while the video app download is pending. When the watched
	 * package appears, it logs the install and unregisters itself.
	 */
	private class PackageAddedReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			if (intent == null || !Intent.ACTION_PACKAGE_ADDED.equals(intent.getAction()))
				return;
			try {
				String receiverIntent = intent.getDataString();
				Logger.warn("AppData", "package added: " + receiverIntent);
				// drop the "package:" prefix of the data string
				String pkg = receiverIntent.substring(8);
				if ("com.storm.smart".equals(pkg)) {
					AppData.this.unregisterPackageReceiver();
				}
			} catch (Exception exception) {
			}
		}
	}

	/**
	 * Acts only for the download id recorded in videoAppId. It logs the download start and
	 * registers the package receiver once, so the later install can be noticed.
	 */
	public void onVideoAppDownloadStart(long downloadId) {
		if ((downloadId < 0L) || (downloadId != this.videoAppId))
			return;
		Activity activity = null;
		try {
			if (this.mResumedActivity != null) {
				activity = this.mResumedActivity.get();
			}
			if (activity != null) {
				AdEventTracker.onEvent(activity, "detail",
						"video_app_download");
			} else {
				AppLog.onEvent((Context) activity, "umeng", "detail",
						"video_app_download", 0L, 0L);
			}
		} catch (Exception e) {
		}
		try {
			if (packageReceiver == null) {
				packageReceiver = new PackageAddedReceiver();
				IntentFilter filter = new IntentFilter();
				filter.addAction(Intent.ACTION_PACKAGE_ADDED);
				filter.addDataScheme("package");
				mContext.registerReceiver(packageReceiver, filter);
			}
		} catch (Exception e) {
		}
	}

	public static void setContactAccessDenied(boolean denied) {
		contactAccessDenied = denied;
	}

	/**
	 * Rolls the search-button bucket only under the new info structure (mode 1), when no positive
	 * search_button_setting_enabled is stored and bit 1 of the stored setting_flags is clear. A
	 * hit stores 2, which is the active value isSearchButtonInTab tests for.
	 */
	private void tryShowSearchIconAbTest(Context context) {
		boolean newInfoStructure = false;
		SharedPreferences appPreferences = getAppPreferences(context);
		if (appPreferences == null)
			return;
		if (getInfoStructureMode(false) == 1) {
			newInfoStructure = true;
		}
		if (!newInfoStructure) {
			Logger.debug("ab_test",
					"trySearchIconShowABTest; exit becauseof old structer");
			return;
		}
		int searchIconShow = appPreferences.getInt(
				"search_button_setting_enabled", -1);
		if (searchIconShow > 0) {
			Logger.debug("ab_test",
					"trySearchIconShowABTest; exit becauseof having set searchIconShow: "
							+ searchIconShow);
			return;
		}
		int storedSettingFlags = appPreferences
				.getInt("setting_flags", 0);
		if ((storedSettingFlags & 1) > 0) {
			Logger.debug("ab_test",
					"trySearchIconShowABTest; exit becauseof having set category_menu ");
			return;
		}
		applyAbTestValue(context, 522,
				"search_button_setting_enabled", 0.05F, 2);
	}

	/**
	 * Rolls the white category-tab bucket for versions below 521, with ratio 0.05 and value 1 on a
	 * hit.
	 */
	private void tryCategoryTabWhiteAbTest(Context context) {
		applyAbTestValue(context,
				521,
				"category_tab_white_style_enabled",
				0.05F, 1);
	}

	/**
	 * Merges one settings answer into the fields and tells the caller whether saveSettings is
	 * needed. Most keys follow one pattern: read, check the range, compare with the field, then
	 * assign and set needUpdate. The returned value is true when login_dialog_strategy changed;
	 * otherwise it is needUpdate.
	 */
	@Override
	protected boolean applyRemoteSettings(JSONObject settingObj)
	{
		int settingValue;
		boolean needUpdate;
		boolean bValue;
		boolean result = true;
		// The base class merges its own keys first, and its answer seeds needUpdate.
		needUpdate = super.applyRemoteSettings(settingObj);
		// applyClientSwitches reports no changes, so those switches never set needUpdate and
		// saveSettings does not write them.
		applyClientSwitches(settingObj);
		if(getAppSettings().tryUpdateAppSetting(settingObj)) {
			needUpdate = true;
		}
		if(getAbSettings().tryUpdateAppSetting(settingObj)) {
			needUpdate = true;
		}
		// afterUpdateAppSetting runs whether or not AbSettings changed.
		getAbSettings().afterUpdateAppSetting();
		// A non-negative new report type replaces the old one and takes detail_report_text only
		// when that is non-empty. The text alone is not updated while the type stays the same.
		settingValue = readInt(settingObj, "detail_report_type");
		if(settingValue >= 0 && settingValue != detailReportType)
		{
			detailReportType = settingValue;
			String strValue = readString(settingObj, "detail_report_text");
			if(!StringUtils.isEmpty(strValue))
				detailReportText = strValue;
			needUpdate = true;
		}
		// Unlike the detail pair, the essay text is replaced even by an empty value, and a changed
		// text alone also counts as an update.
		settingValue = readInt(settingObj, "essay_report_type");
		if(settingValue >= 0)
		{
			String strValue = readString(settingObj, "essay_report_text");
			if(settingValue != essayReportType)
			{
				essayReportType = settingValue;
				essayReportText = strValue;
				needUpdate = true;
			} else
			if(!StringUtils.equal(strValue, essayReportText))
			{
				essayReportText = strValue;
				needUpdate = true;
			}
		}
		// No range check: any differing value, negative ones included, replaces mainInfoStructure.
		if ((settingValue = readInt(settingObj, "main_info_structure")) != this.mainInfoStructure) {
			this.mainInfoStructure = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "show_list_digg")) != -1 && settingValue != showListDigg)
		{
			showListDigg = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "use_tab_tip")) != useTabTip)
		{
			useTabTip = settingValue;
			needUpdate = true;
		}
		// use_dns_mapping is passed to NetworkUtils but not stored, so it applies only while this
		// process runs.
		if((settingValue = readInt(settingObj, "use_dns_mapping")) >= 0)
			NetworkUtils.setDnsMapping(settingValue);
		if((settingValue = readInt(settingObj, "use_ok_http")) != useOkHttp)
		{
			useOkHttp = settingValue;
			needUpdate = true;
		}
		// Passed on unchecked, even when negative.
		ArticleQueryThread.setErrorReportInterval(readInt(settingObj, "debug_stream_net_error_cnt"));
		if((settingValue = readInt(settingObj, "enable_anr_monitor")) > 0)
			AppLog.enableAnrMonitor();
		if((settingValue = readInt(settingObj, "enable_traffic_guard")) > 0)
			AppLog.enableTrafficGuard(settingValue);
		if((settingValue = readInt(settingObj, "lazy_load_policy")) >= 0 && settingValue != lazyLoadPolicy)
		{
			lazyLoadPolicy = settingValue;
			needUpdate = true;
		}
		// Positive values are capped at 3600 seconds, so 7200 is stored as 3600.
		if((settingValue = readInt(settingObj, "article_expire_seconds")) != articleExpireSeconds && settingValue > 0)
		{
			articleExpireSeconds = settingValue <= 3600 ? settingValue : 3600;
			needUpdate = true;
		}
		// A change also calls onUpdateBadgeInterval, which is empty here and can be overridden by
		// subclasses.
		if((settingValue = readInt(settingObj, "update_badge_interval")) != updateBadgeInterval && settingValue > 0)
		{
			updateBadgeInterval = settingValue;
			onUpdateBadgeInterval();
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "discover_page_refresh_seconds")) != discoverPageRefreshSeconds && settingValue > 0)
		{
			discoverPageRefreshSeconds = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "key_sell_entry")) != keySellEntry)
		{
			keySellEntry = settingValue;
			needUpdate = true;
		}
		// Boolean switches read as ints: any positive value means on, and 0 or negative means off.
		// A change in either direction counts as an update.
		bValue = readInt(settingObj, "hack_webcore_handler") > 0;
		if(bValue != hackWebcoreHandler)
		{
			hackWebcoreHandler = bValue;
			needUpdate = true;
		}
		bValue = readInt(settingObj, "hack_webcore_handler_zte") > 0;
		if(bValue != hackWebcoreHandlerZte)
		{
			hackWebcoreHandlerZte = bValue;
			needUpdate = true;
		}
		bValue = readBoolean(settingObj, "is_web_view_common_query_enable");
		if (bValue != isWebViewCommonQueryEnable) {
			isWebViewCommonQueryEnable = bValue;
			needUpdate = true;
		}
		bValue = readInt(settingObj, "hack_webcore_handler_all") > 0;
		if (bValue != hackWebcoreHandlerAll) {
			hackWebcoreHandlerAll = bValue;
			needUpdate = true;
		}
		bValue = readInt(settingObj, "disable_article_info_layer") > 0;
		if(bValue != disableArticleInfoLayer)
		{
			disableArticleInfoLayer = bValue;
			needUpdate = true;
		}
		// Changed host lists reach the fetchers immediately. The content list feeds both
		// ArticleQueryThread and ArticleDetailFetcher.
		String strValue = readString(settingObj, "article_host_list");
		if(!StringUtils.equal(strValue, articleHostList))
		{
			articleHostList = strValue;
			ArticleQueryThread.setFullArticleHosts(parseStringList(strValue));
			needUpdate = true;
		}
		strValue = readString(settingObj, "article_content_host_list");
		if(!StringUtils.equal(strValue, articleContentHostList))
		{
			articleContentHostList = strValue;
			ArticleQueryThread.setArticleHosts(parseStringList(strValue));
			ArticleDetailFetcher.setArticleHosts(parseStringList(strValue));
			needUpdate = true;
		}
		// optString with a null fallback keeps the current text when the key is missing; an empty
		// string does replace it.
		strValue = settingObj.optString("mine_sell_introduce", null);
		if(strValue != null && !StringUtils.equal(strValue, mineSellIntroduce))
		{
			mineSellIntroduce = strValue;
			needUpdate = true;
		}
		strValue = settingObj.optString("web_view_common_query_host_list", null);
		if(strValue != null && !StringUtils.equal(strValue, webViewCommonQueryHostList))
		{
			webViewCommonQueryHostList = strValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "category_refresh_interval")) != categoryRefreshInterval && settingValue > 0)
		{
			categoryRefreshInterval = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "category_tip_interval")) != categoryTipInterval && settingValue > 0)
		{
			categoryTipInterval = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "category_tip_duration")) != categoryTipDuration && settingValue > 0)
		{
			categoryTipDuration = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "category_force_stream_interval")) != categoryForceStreamInterval && settingValue > 0)
		{
			categoryForceStreamInterval = settingValue;
			needUpdate = true;
		}
		// openSrcIds is rebuilt from the new string in the same step, so the two stay in step.
		strValue = readString(settingObj, "open_src_with_browser_list");
		if(!StringUtils.equal(strValue, openSrcWithBrowserList))
		{
			openSrcWithBrowserList = strValue;
			openSrcIds = parseIntArray(strValue);
			needUpdate = true;
		}
		// Most int keys from here on accept values from 0 upward, written as >= 0 or > -1, and
		// store only a value that differs.
		if((settingValue = readInt(settingObj, "allow_download_baofeng")) != allowDownloadBaofeng && settingValue >= 0)
		{
			allowDownloadBaofeng = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "key_allow_regist_device_manager")) != keyAllowRegistDeviceManager && settingValue >= 0)
		{
			keyAllowRegistDeviceManager = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "shared_extended_object_enabled")) != sharedExtendedObjectEnabled && settingValue >= 0)
		{
			sharedExtendedObjectEnabled = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "use_image_qq_share")) != useImageQqShare && settingValue >= 0)
		{
			useImageQqShare = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "allow_dxwidget")) != allowDxwidget && settingValue >= 0)
		{
			allowDxwidget = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "send_every_item_show")) != sendEveryItemShow && settingValue >= 0)
		{
			sendEveryItemShow = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "last_read_refresh")) != lastReadRefresh && settingValue >= 0)
		{
			lastReadRefresh = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "use_old_parse_json_style")) != useOldParseJsonStyle && settingValue >= 0)
		{
			useOldParseJsonStyle = settingValue;
			needUpdate = true;
		}
		// Requires the key to be present, so a missing key does not clear a stored hint.
		// getWriteCommentHint falls back to a resource string when the hint is empty.
		strValue = readString(settingObj, "write_comment_hint");
		if(!StringUtils.equal(strValue, writeCommentHint) && settingObj.has("write_comment_hint"))
		{
			writeCommentHint = strValue;
			needUpdate = true;
		}
		// Only settingFlags changes here. isCategoryMenuEnabled reads activeSettingFlags, which
		// follows at the next applyActiveSettingFlags call.
		if((settingValue = readInt(settingObj, "setting_flags")) != settingFlags && settingValue >= 0)
		{
			settingFlags = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "search_button_setting_enabled")) != searchButtonSettingEnabled && settingValue >= 0)
		{
			searchButtonSettingEnabled = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "search_result_source")) != searchResultSource && settingValue >= 0)
		{
			searchResultSource = settingValue;
			needUpdate = true;
		}
		// An empty style is ignored, so the server cannot clear it.
		strValue = readString(settingObj, "top_search_bar_tips_style");
		if(!StringUtils.isEmpty(strValue) && !strValue.equals(topSearchBarTipsStyle))
		{
			topSearchBarTipsStyle = strValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "category_tab_white_style_enabled")) != categoryTabWhiteStyleEnabled && settingValue >= 0)
		{
			categoryTabWhiteStyleEnabled = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "comment_load_multi_tab")) != commentLoadMultiTab && settingValue >= 0)
		{
			commentLoadMultiTab = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "max_impression_count")) != maxImpressionCount && settingValue >= 0)
		{
			maxImpressionCount = settingValue;
			needUpdate = true;
		}
		// Preload counts must be positive; 0 keeps the current count.
		if((settingValue = readInt(settingObj, "preload_count_max")) != preloadCountMax && settingValue > 0)
		{
			preloadCountMax = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "preload_count_normal")) != preloadCountNormal && settingValue > 0)
		{
			preloadCountNormal = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "preload_count_min")) != preloadCountMin && settingValue > 0)
		{
			preloadCountMin = settingValue;
			needUpdate = true;
		}
		strValue = readString(settingObj, "discover_url");
		if(!StringUtils.equal(strValue, discoverUrl))
		{
			discoverUrl = strValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "search_wap_mode")) != searchWapMode && settingValue >= 0)
		{
			searchWapMode = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "allow_permanent_notify")) != allowPermanentNotify && settingValue >= 0)
		{
			allowPermanentNotify = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "permanent_notify_mobile_refresh_interval")) != permanentNotifyMobileRefreshInterval && settingValue >= 0)
		{
			permanentNotifyMobileRefreshInterval = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "permanent_notify_wifi_refresh_interval")) != permanentNotifyWifiRefreshInterval && settingValue >= 0)
		{
			permanentNotifyWifiRefreshInterval = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "essay_comment_detail_enabled")) != essayCommentDetailEnabled && settingValue >= 0)
		{
			essayCommentDetailEnabled = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "permanent_notify_replace_interval")) != permanentNotifyReplaceInterval && settingValue >= 0)
		{
			permanentNotifyReplaceInterval = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "permanent_notify_refresh_count")) != permanentNotifyRefreshCount && settingValue >= 0)
		{
			permanentNotifyRefreshCount = settingValue;
			needUpdate = true;
		}
		// The server sets the notification mode only until it has been set once
		// (permanentNotifySet). setPermanentNotifyMode also marks it set and queues the
		// "permanent" key for upload.
		if((settingValue = readInt(settingObj, "permanent_notify_enable")) == 0 && !permanentNotifySet)
		{
			setPermanentNotifyMode(false);
			needUpdate = true;
		} else
		if(settingValue == 1 && !permanentNotifySet)
		{
			setPermanentNotifyMode(true);
			needUpdate = true;
		}
		// Dialog caps and intervals accept values from 0 upward; intervals are in days, as used by
		// canShowLoginDlg and shouldShowPushGuide.
		if((settingValue = readInt(settingObj, "contact_dlg_show_max_add")) > -1 && settingValue != contactDlgShowMaxAdd)
		{
			contactDlgShowMaxAdd = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "contact_dlg_show_max_update")) > -1 && settingValue != contactDlgShowMaxUpdate)
		{
			contactDlgShowMaxUpdate = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "contact_dlg_show_max_follow")) > -1 && settingValue != contactDlgShowMaxFollow)
		{
			contactDlgShowMaxFollow = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "contact_dlg_show_interval")) > -1 && settingValue != contactDlgShowInterval)
		{
			contactDlgShowInterval = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "login_dlg_show_max_favor")) > -1 && settingValue != loginDlgShowMaxFavor)
		{
			loginDlgShowMaxFavor = settingValue;
			needUpdate = true;
		}
		// This key string is the same one saveSettings and loadSettings use for the comment cap;
		// all three must match exactly.
		if((settingValue = readInt(settingObj, "login_dlg_show_max_coment")) > -1 && settingValue != loginDlgShowMaxComment)
		{
			loginDlgShowMaxComment = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "login_dlg_show_interval")) > -1 && settingValue != loginDlgShowInterval)
		{
			loginDlgShowInterval = settingValue;
			needUpdate = true;
		}
		if ((settingValue = readInt(settingObj, "push_dlg_show_max")) > -1 && settingValue != this.pushDlgShowMax) {
			this.pushDlgShowMax = settingValue;
			needUpdate = true;
		}
		if ((settingValue = readInt(settingObj, "push_dlg_show_interval")) > -1 && settingValue != this.pushDlgShowInterval) {
			this.pushDlgShowInterval = settingValue;
			needUpdate = true;
		}
		if ((settingValue = readInt(settingObj, "per_dlg_show_interval")) > -1 && settingValue != this.perDlgShowInterval) {
			this.perDlgShowInterval = settingValue;
			needUpdate = true;
		}
		strValue = readString(settingObj, "push_guide_dlg_args");
		if(!TextUtils.equals(strValue, pushGuideDlgArgs))
		{
			pushGuideDlgArgs = strValue;
			needUpdate = true;
		}
		// lbs_flags is a bit set: bit 1 turns on the system locator upload, bit 2 the second
		// provider and bit 128 the GPS request. For example, 129 gives the system upload on, the
		// second provider off and GPS on.
		if(((settingValue = readInt(settingObj, "lbs_flags")) & 1) == 1)
			bValue = true;
		else
			bValue = false;
		if(bValue != isSysLocaleUpload)
		{
			isSysLocaleUpload = bValue;
			needUpdate = true;
		}
		if((settingValue & 2) == 2)
			bValue = true;
		else
			bValue = false;
		if(bValue != isBaiduLocaleUpload)
		{
			isBaiduLocaleUpload = bValue;
			needUpdate = true;
		}
		if((settingValue & 3) == 3)
			bValue = true;
		else
			bValue = false;
		if(bValue != isGaodeLocaleUpload)
		{
			isGaodeLocaleUpload = bValue;
			needUpdate = true;
		}
		if((settingValue & 128) == 128)
			bValue = true;
		else
			bValue = false;
		if(bValue != isLocaleRequestGps)
		{
			isLocaleRequestGps = bValue;
			needUpdate = true;
		}
		if ((settingValue = readInt(settingObj, "lbs_sync_interval")) > -1
				&& settingValue != this.lbsSyncInterval) {
			this.lbsSyncInterval = settingValue;
			needUpdate = true;
		}
		if ((settingValue = readInt(settingObj, "lbs_alert_interval")) > -1
				&& settingValue != this.lbsAlertInterval) {
			this.lbsAlertInterval = settingValue;
			needUpdate = true;
		}
		if ((settingValue = readInt(settingObj, "lbs_locate_interval")) > -1
				&& settingValue != this.lbsLocateInterval) {
			this.lbsLocateInterval = settingValue;
			needUpdate = true;
		}
		// Accepted only in the range 0..1999.
		if((settingValue = readInt(settingObj, "forum_post_min_text_length")) > -1 && settingValue < 2000 && settingValue != forumPostMinTextLength)
		{
			forumPostMinTextLength = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "article_comment_max_text_length")) > -1 && settingValue != articleCommentMaxTextLength)
		{
			articleCommentMaxTextLength = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "traffic_track_interval_sec")) > -1 && settingValue != trafficTrackIntervalSec)
		{
			trafficTrackIntervalSec = settingValue;
			needUpdate = true;
		}
		strValue = readString(settingObj, "article_comment_too_long_tips");
		if(!StringUtils.equal(strValue, articleCommentTooLongTips))
		{
			articleCommentTooLongTips = strValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "video_ontab")) > -1 && settingValue != videoOntab)
		{
			videoOntab = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "show_dislike_tip")) > -1 && settingValue != showDislikeTip)
		{
			showDislikeTip = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "refresh_button_setting_enabled")) > -1 && settingValue != refreshButtonSettingEnabled)
		{
			refreshButtonSettingEnabled = settingValue;
			StatTracker.post(BaseAppData.TYPE_GET_REFRESH_BUTTON_SETTING);
			needUpdate = true;
		}
		// Taken from the server once per install. The assigned flag is persisted, and later
		// answers are ignored even when they differ.
		settingValue = readInt(settingObj, "category_slide_count");
		if(!categorySlideCountAssigned && settingValue > -1 && settingValue != categorySlideCount)
		{
			categorySlideCount = settingValue;
			categorySlideCountAssigned = true;
			setBooleanPrefIfValid("category_slide_count_assinged", categorySlideCountAssigned);
			needUpdate = true;
		}
		// Uses -2 as the missing value, so -1 can be stored as a real setting.
		if((settingValue = readIntOrDefault(settingObj, "refresh_flash_count", -2)) > -2 && settingValue != refreshFlashCount)
		{
			refreshFlashCount = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "video_auto_full_screen")) > -1 && settingValue != videoAutoFullScreen)
		{
			videoAutoFullScreen = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "video_play_use_ipv6")) > -1 && settingValue != videoPlayUseIpv6)
		{
			videoPlayUseIpv6 = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "video_player_flag")) > -1 && settingValue != videoPlayerFlag)
		{
			videoPlayerFlag = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "video_cell_show_play_count_enabled")) > -1 && settingValue != videoCellShowPlayCountEnabled)
		{
			videoCellShowPlayCountEnabled = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "video_play_continue_flag")) > -1 && settingValue != videoPlayContinueFlag)
		{
			videoPlayContinueFlag = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "video_auto_play_flag")) > -1 && settingValue != videoAutoPlayFlag)
		{
			videoAutoPlayFlag = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "video_auto_play_mode")) > -1 && settingValue != videoAutoPlayModeLocalSp)
		{
			videoAutoPlayModeLocalSp = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "enable_video_tab_bubble")) > -1 && settingValue != enableVideoTabBubble)
		{
			enableVideoTabBubble = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "video_tab_bubble_interval")) > -1 && settingValue != videoTabBubbleInterval)
		{
			videoTabBubbleInterval = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "enable_account_v2")) > -1 && settingValue != enableAccountV2)
		{
			enableAccountV2 = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "quick_login")) > -1 && settingValue != quickLogin)
		{
			quickLogin = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "read_weixin_name")) > -1 && settingValue != readWeixinName)
		{
			readWeixinName = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "ss_sync_after_login")) > -1 && settingValue != ssSyncAfterLogin)
		{
			ssSyncAfterLogin = settingValue;
			needUpdate = true;
		}
		strValue = readString(settingObj, "register_page_title");
		if(!StringUtils.equal(strValue, registerPageTitle))
		{
			registerPageTitle = strValue;
			needUpdate = true;
		}
		strValue = readString(settingObj, "register_button_text");
		if(!StringUtils.equal(strValue, registerButtonText))
		{
			registerButtonText = strValue;
			needUpdate = true;
		}
		strValue = readString(settingObj, "login_page_title");
		if(!StringUtils.equal(strValue, loginPageTitle))
		{
			loginPageTitle = strValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "detail_search_tab_style")) > -1 && settingValue != detailSearchTabStyle)
		{
			detailSearchTabStyle = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "is_recommend_self_allowed")) > -1 && settingValue != isRecommendSelfAllowed)
		{
			isRecommendSelfAllowed = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "resize_web_view")) > -1 && settingValue != resizeWebView)
		{
			resizeWebView = settingValue;
			needUpdate = true;
		}
		if((settingValue = readInt(settingObj, "re_add_web_view")) > -1 && settingValue != reAddWebView)
		{
			reAddWebView = settingValue;
			needUpdate = true;
		}
		// Only fills an unset (<= 0) local count; once launchShowCount is positive, the server
		// cannot change it.
		if((settingValue = readInt(settingObj, "launch_show_count")) > 0 && settingValue != launchShowCount && launchShowCount <= 0)
		{
			launchShowCount = settingValue;
			needUpdate = true;
		}
		strValue = readString(settingObj, "forum_settings");
		if(!StringUtils.equal(strValue, forumSettings))
		{
			forumSettings = strValue;
			needUpdate = true;
		}
		// A changed settings string here re-parses the answer host list. The next check parses the
		// stored string again whenever answerHostList is still empty.
		String newValue = readString(settingObj, "wenda_settings");
		if(!StringUtils.equal(newValue, wendaSettings))
		{
			wendaSettings = newValue;
			parseWendaHostList(wendaSettings);
			needUpdate = true;
		}
		if(StringUtils.isEmpty(answerHostList))
			parseWendaHostList(wendaSettings);
		newValue = readString(settingObj, "js_actlog_url");
		if(!StringUtils.equal(newValue, jsActlogUrl)) {
			jsActlogUrl = newValue;
			needUpdate = true;
		}
		// Read as a long; -1 and below are ignored.
		long refreshAdExpireSec = readLong(settingObj, "refresh_ad_expire_sec");
		if(refreshAdExpireSec > -1 && refreshAdExpireSec != this.refreshAdExpireSec) {
			this.refreshAdExpireSec = refreshAdExpireSec;
			needUpdate = true;
		}
		bValue = readInt(settingObj, "refresh_ad_disable") > 0;
		if(bValue != this.refreshAdDisable) {
			this.refreshAdDisable = bValue;
			needUpdate = true;
		}
		int n8 = readInt(settingObj, "enable_wap_profile");
		if(n8 > -1 && n8 != this.enableWapProfile) {
			this.enableWapProfile = n8;
			needUpdate = true;
		}
		int n9 = readInt(settingObj, "enable_wap_report");
		if(n9 > -1 && n9 != this.enableWapReport) {
			this.enableWapReport = n9;
			needUpdate = true;
		}
		// optDouble gives NaN for a missing key, and NaN > 0 is false, so a missing key keeps the
		// current delay.
		float n10 = (float) settingObj.optDouble("web_transform_delay_sec_float");
		if (n10 > 0.0F && n10 != this.webTransformDelaySecFloat) {
			this.webTransformDelaySecFloat = n10;
			needUpdate = true;
		}
		bValue = readInt(settingObj, "disable_web_transform") > 0;
		if(bValue != this.disableWebTransform) {
			this.disableWebTransform = bValue;
			needUpdate = true;
		}
		// A new string re-parses the thresholds, and parseFeedTextThresholds keeps any threshold
		// whose key it lacks.
		strValue = readString(settingObj, "feed_text_max_line");
		if(!StringUtils.equal(strValue, feedTextMaxLine)) {
			feedTextMaxLine = strValue;
			parseFeedTextThresholds(feedTextMaxLine);
			needUpdate = true;
		}
		// bValue is reused to mean "array present". A missing essay_report_options clears both the
		// text and the parsed list without setting needUpdate. A changed array clears only the
		// parsed list, so getReportOptionList rebuilds it.
		bValue = false;
		try {
			JSONArray jsonArray = settingObj.optJSONArray("essay_report_options");
			if (jsonArray != null) {
				strValue = jsonArray.toString();
				if (!StringUtils.equal(essayReportOptions, strValue)) {
					essayReportOptions = strValue;
					reportOptionList = null;
					needUpdate = true;
				}
				bValue = true;
			}
		} catch (Exception e) {
		}
		if (!bValue) {
			essayReportOptions = null;
			reportOptionList = null;
		}
		settingValue = readInt(settingObj, "video_redspot_flag");
		if(settingValue > -1 && settingValue != videoRedspotFlag) {
			videoRedspotFlag = settingValue;
			needUpdate = true;
		}
		settingValue = readInt(settingObj, "enable_baidu_profile");
		if(settingValue > -1 && settingValue != enableBaiduProfile) {
			enableBaiduProfile = settingValue;
			needUpdate = true;
		}
		long longValue = readLong(settingObj, "video_redspot_version");
		if(longValue > -1 && longValue != videoRedspotVersion) {
			videoRedspotVersion = longValue;
			needUpdate = true;
		}
		settingValue = readInt(settingObj, "video_shortcut_flag");
		if(settingValue > -1 && settingValue != videoShortcutFlag) {
			videoShortcutFlag = settingValue;
			needUpdate = true;
		}

		settingValue = readInt(settingObj, "video_preloading_flag");
		if(settingValue > -1 && settingValue != videoPreloadingFlag) {
			videoPreloadingFlag = settingValue;
			needUpdate = true;
		}

		// Overwritten on every answer, with 1 as the default passed to readIntOrDefault, and never
		// counted as a change.
		this.retryNetTimeoutSwitch = readIntOrDefault(settingObj, "retry_net_timeout_switch", 1);

		if ((settingValue = readInt(settingObj, "video_preloading_size")) > -1 && settingValue != this.videoPreloadingSize) {
			this.videoPreloadingSize = settingValue;
			needUpdate = true;
		}
		if ((settingValue = readInt(settingObj, "video_accelerometer_rotation")) > -1 && settingValue != this.videoAccelerometerRotation) {
			this.videoAccelerometerRotation = settingValue;
			needUpdate = true;
		}
		if ((settingValue = readInt(settingObj, "video_keep_pos")) > -1 && settingValue != this.videoKeepPos) {
			this.videoKeepPos = settingValue;
			needUpdate = true;
		}
		if ((settingValue = readInt(settingObj, "poster_ad_click_enabled")) > -1
				&& settingValue != this.posterAdClickEnabled) {
			this.posterAdClickEnabled = settingValue;
			needUpdate = true;
		}
		if ((settingValue = readInt(settingObj, "lite_category_refresh")) > -1
				&& settingValue != this.liteCategoryRefresh) {
			this.liteCategoryRefresh = settingValue;
			needUpdate = true;
		}
		if ((settingValue = readInt(settingObj,
				"show_lite_subentrance_list")) > -1
				&& settingValue != this.showLiteSubentranceList) {
			this.showLiteSubentranceList = settingValue;
			needUpdate = true;
		}

		// Only a present array replaces the list; a missing key leaves it as it is.
		String temaiList = null;
		JSONArray temaiListArray = settingObj.optJSONArray("temai_url_list");
		if (temaiListArray != null) {
			temaiList = temaiListArray.toString();
			if (!StringUtils.equal(temaiList, temaiUrlList)) {
				temaiUrlList = temaiList;
				needUpdate = true;
			}
		}

		// A present channel_control_conf replaces the stored object and sets needUpdate even when
		// unchanged. A missing one keeps the old object.
		JSONObject channelConf = settingObj
				.optJSONObject("channel_control_conf");
		if (channelConf != null) {
			this.channelControlConf = channelConf;
			parseHotsoonSettings(this.channelControlConf);
			needUpdate = true;
		}

		showCocosPlayGame = readInt(settingObj, "key_show_cocos_play_game");

		// presenterManager applies its own keys and reports whether it changed.
		needUpdate |= presenterManager.updateFromJson(settingObj);

		// Taken here and notified only after every key above has been applied.
		FeedListView feedView = feedActivityRef == null ? null : feedActivityRef.get();

		needUpdate |= updateListUiOption(settingObj);
		needUpdate |= updateDetailUiOption(settingObj);
		// A changed login_dialog_strategy makes the result true; when it is unchanged, the result
		// is needUpdate.
		String loginStrategy = readString(settingObj, "login_dialog_strategy");
		if (!StringUtils.equal(loginStrategy, this.loginDialogStrategy)) {
			this.loginDialogStrategy = loginStrategy;
		} else {
			result = needUpdate;
		}
		if (feedView != null)
			feedView.onSettingsUpdated();
		lastSettingsUpdateTime = System.currentTimeMillis();

		// The SDK settings receive the raw answer last, after all local fields are updated.
		SdkSettingsManager.getInstance(mAppConfig).applySettings(settingObj);
		return result;
	}

	/**
	 * Server modes apply only when defaultLoaded is true, and only while the local mode is still 0 (not
	 * chosen by the user). Allowed ranges are 1..2, and 1..3 for font size.
	 */
	@Override
	protected boolean handleFavorSettings(JSONObject jsonobject, boolean defaultLoaded)
	{
		boolean result = super.handleFavorSettings(jsonobject, defaultLoaded);
		if(!defaultLoaded)
			return result;
		int modeValue = 0;
		// list_mode can only switch abstracts on. A value of 1 sets showAbstract, and any other
		// value leaves it, so the server cannot turn off a stored showAbstract.
		modeValue = readInt(jsonobject, "list_mode");
		if(!showAbstract && modeValue == 1)
		{
			showAbstract = true;
			result = true;
		}
		modeValue = readInt(jsonobject, "comment_mode");
		if(listCommentMode == 0 && modeValue > 0 && modeValue <= 2)
		{
			listCommentMode = modeValue;
			result = true;
		}
		modeValue = readInt(jsonobject, "refresh_mode");
		if(refreshListMode == 0 && modeValue > 0 && modeValue <= 2)
		{
			refreshListMode = modeValue;
			result = true;
		}
		modeValue = readInt(jsonobject, "flow_mode");
		if(loadImageMode == 0 && modeValue > 0 && modeValue <= 2)
		{
			loadImageMode = modeValue;
			result = true;
		}
		modeValue = readInt(jsonobject, "font_size");
		if(fontSizeMode == 0 && modeValue > 0 && modeValue <= 3)
		{
			fontSizeMode = modeValue;
			result = true;
		}
		return result;
	}

	/**
	 * Writes every persisted field into the base class's editor, after the base fields and both
	 * settings objects. Keys must match loadSettings (and applyRemoteSettings' readers) exactly; a
	 * renamed key makes loadSettings fall back to its default.
	 */
	@Override
	protected void saveSettings(SharedPreferences.Editor editor)
	{
		super.saveSettings(editor);
		getAppSettings().saveData(editor);
		getAbSettings().saveData(editor);
		editor.putInt("load_image_pref", loadImageMode);
		editor.putInt("refresh_list_pref", refreshListMode);
		editor.putInt("font_size_pref", fontSizeMode);
		editor.putInt("list_comment_pref", listCommentMode);
		editor.putBoolean("show_abstract", showAbstract);
		editor.putBoolean("has_show_flow_splash", hasShowFlowSplash);
		editor.putBoolean("key_close_shake_hand", keyCloseShakeHand);
		editor.putBoolean("switch_domain", switchDomain);
		editor.putInt("article_expire_seconds", articleExpireSeconds);
		editor.putBoolean("hack_webcore_handler", hackWebcoreHandler);
		editor.putBoolean("hack_webcore_handler_zte", hackWebcoreHandlerZte);
		editor.putBoolean("hack_webcore_handler_all", hackWebcoreHandlerAll);
		editor.putBoolean("disable_article_info_layer", disableArticleInfoLayer);
		editor.putString("article_host_list", articleHostList);
		editor.putString("answer_host_list", answerHostList);
		editor.putString("article_content_host_list", articleContentHostList);
		editor.putInt("category_refresh_interval", categoryRefreshInterval);
		editor.putInt("category_tip_interval", categoryTipInterval);
		editor.putInt("category_tip_duration", categoryTipDuration);
		editor.putInt("category_force_stream_interval", categoryForceStreamInterval);
		editor.putString("open_src_with_browser_list", openSrcWithBrowserList);
		editor.putInt("allow_download_baofeng", allowDownloadBaofeng);
		editor.putInt("last_hint_baofeng_version", lastHintBaofengVersion);
		editor.putInt("use_image_qq_share", useImageQqShare);
		editor.putInt("allow_dxwidget", allowDxwidget);
		editor.putInt("send_every_item_show", sendEveryItemShow);
		editor.putInt("last_read_refresh", lastReadRefresh);
		editor.putInt("use_old_parse_json_style", useOldParseJsonStyle);
		editor.putString("write_comment_hint", writeCommentHint);
		editor.putInt("setting_flags", settingFlags);
		editor.putInt("search_button_setting_enabled", searchButtonSettingEnabled);
		editor.putString("top_search_bar_tips_style", topSearchBarTipsStyle);
		editor.putInt("search_result_source", searchResultSource);
		editor.putInt("category_tab_white_style_enabled", categoryTabWhiteStyleEnabled);
		editor.putInt("comment_load_multi_tab", commentLoadMultiTab);
		editor.putInt("button_refresh_set_by_user", buttonRefreshSetByUser);
		editor.putInt("max_impression_count", maxImpressionCount);
		editor.putInt("preload_count_max", preloadCountMax);
		editor.putInt("preload_count_normal", preloadCountNormal);
		editor.putInt("preload_count_min", preloadCountMin);
		editor.putBoolean("first_offline", firstOffline);
		editor.putLong("app_activity_view_cursor", appActivityViewCursor);
		editor.putInt("allow_app_activity", allowAppActivity);
		editor.putBoolean("use_info_structure", useInfoStructure);
		editor.putInt("main_info_structure", mainInfoStructure);
		editor.putInt("last_info_structure", lastInfoStructure);
		editor.putInt("use_tab_tip", useTabTip);
		editor.putInt("use_ok_http", useOkHttp);
		// presenterManager writes its own keys into the same editor, and loadSettings reads them
		// back through loadState.
		presenterManager.saveState(editor);
		editor.putInt("detail_report_type", detailReportType);
		editor.putString("detail_report_text", detailReportText);
		editor.putInt("essay_report_type", essayReportType);
		editor.putString("essay_report_text", essayReportText);
		editor.putString("essay_report_options", essayReportOptions);
		editor.putString("web_view_common_query_host_list", webViewCommonQueryHostList);
		editor.putInt("lazy_load_policy", lazyLoadPolicy);
		editor.putInt("update_badge_interval", updateBadgeInterval);
		editor.putInt("show_introduction_count", showIntroductionCount);
		editor.putInt("search_wap_mode", searchWapMode);
		editor.putInt("essay_comment_detail_enabled", essayCommentDetailEnabled);
		editor.putInt("allow_permanent_notify", allowPermanentNotify);
		editor.putInt("key_allow_regist_device_manager", keyAllowRegistDeviceManager);
		editor.putInt("use_test_environment", useTestEnvironment);
		editor.putInt("enable_huoshan_sandbox", enableHuoshanSandbox);
		editor.putString("test_user_name", testUserName);
		editor.putInt("shared_extended_object_enabled", sharedExtendedObjectEnabled);
		editor.putBoolean("permanent_notify_enable", permanentNotifyEnable);
		editor.putBoolean("is_web_view_common_query_enable", isWebViewCommonQueryEnable);
		editor.putInt("permanent_notify_mobile_refresh_interval", permanentNotifyMobileRefreshInterval);
		editor.putInt("permanent_notify_wifi_refresh_interval", permanentNotifyWifiRefreshInterval);
		editor.putInt("permanent_notify_replace_interval", permanentNotifyReplaceInterval);
		editor.putInt("permanent_notify_refresh_count", permanentNotifyRefreshCount);
		editor.putInt("show_list_digg", showListDigg);
		editor.putLong("discover_page_refresh_seconds", discoverPageRefreshSeconds);
		editor.putLong("discover_page_last_refresh_time", discoverPageLastRefreshTime);
		editor.putString("mine_sell_introduce", mineSellIntroduce);
		editor.putString("discover_url", discoverUrl);
		editor.putInt("key_sell_entry", keySellEntry);
		editor.putBoolean("contact_dlg_ok", contactDlgOk);
		editor.putInt("contact_dlg_show_count_add", contactDlgShowCountAdd);
		editor.putInt("contact_dlg_show_max_add", contactDlgShowMaxAdd);
		editor.putInt("contact_dlg_show_count_update", contactDlgShowCountUpdate);
		editor.putInt("contact_dlg_show_max_update", contactDlgShowMaxUpdate);
		editor.putInt("contact_dlg_show_count_follow", contactDlgShowCountFollow);
		editor.putInt("contact_dlg_show_max_follow", contactDlgShowMaxFollow);
		editor.putInt("contact_dlg_show_interval", contactDlgShowInterval);
		editor.putLong("contact_dlg_show_last", contactDlgShowLast);
		editor.putBoolean("contact_update_first", contactUpdateFirst);
		editor.putBoolean("contact_update_first_unlogin", contactUpdateFirstUnlogin);
		editor.putBoolean("favor_first_unlogin", favorFirstUnlogin);
		editor.putBoolean("login_dlg_ok", loginDlgOk);
		editor.putInt("login_dlg_show_count_favor", loginDlgShowCountFavor);
		editor.putInt("login_dlg_show_max_favor", loginDlgShowMaxFavor);
		editor.putInt("login_dlg_show_count_comment", loginDlgShowCountComment);
		editor.putInt("login_dlg_show_max_coment", loginDlgShowMaxComment);
		editor.putInt("login_dlg_show_interval", loginDlgShowInterval);
		editor.putLong("login_dlg_show_last", loginDlgShowLast);
		editor.putBoolean("unlogin_faver_first", unloginFaverFirst);
		editor.putBoolean("login_comment_first", loginCommentFirst);
		editor.putBoolean("push_dlg_ok", pushDlgOk);
		editor.putInt("push_dlg_show_count", pushDlgShowCount);
		editor.putInt("push_dlg_show_max", pushDlgShowMax);
		editor.putString("push_interest_text", pushInterestText);
		editor.putString("push_guide_dlg_args", pushGuideDlgArgs);
		editor.putLong("push_interest_pull_last", pushInterestPullLast);
		editor.putInt("push_dlg_show_interval", pushDlgShowInterval);
		editor.putLong("push_dlg_show_last", pushDlgShowLast);
		editor.putInt("per_dlg_show_interval", perDlgShowInterval);
		editor.putLong("per_dlg_show_last", perDlgShowLast);
		editor.putBoolean("is_sys_locale_upload", isSysLocaleUpload);
		editor.putBoolean("is_baidu_locale_upload", isBaiduLocaleUpload);
		editor.putBoolean("is_gaode_locale_upload", isGaodeLocaleUpload);
		editor.putBoolean("is_locale_request_gps", isLocaleRequestGps);
		editor.putInt("lbs_sync_interval", lbsSyncInterval);
		editor.putInt("lbs_alert_interval", lbsAlertInterval);
		editor.putInt("lbs_locate_interval", lbsLocateInterval);
		editor.putString("slot_ids", slotIds);
		editor.putString("js_actlog_url", jsActlogUrl);
		editor.putString("event_sender_host", eventSenderHost);
		editor.putLong("event_sender_host_record_time", eventSenderHostRecordTime);
		editor.putInt("forum_post_min_text_length", forumPostMinTextLength);
		editor.putInt("article_comment_max_text_length", articleCommentMaxTextLength);
		editor.putString("article_comment_too_long_tips", articleCommentTooLongTips);
		editor.putString("local_city_name", localCityName);
		editor.putString("current_city_name", currentCityName);
		editor.putBoolean("key_has_topic_entry_red_dot", hasTopicEntryRedDot);
		editor.putString("last_taobao_sdk_data_feed", lastTaobaoSdkDataFeed);
		editor.putString("last_taobao_sdk_extlog_feed", lastTaobaoSdkExtlogFeed);
		editor.putString("last_taobao_sdk_data_detail", lastTaobaoSdkDataDetail);
		editor.putString("last_taobao_sdk_extlog_detail", lastTaobaoSdkExtlogDetail);
		editor.putInt("traffic_track_interval_sec", trafficTrackIntervalSec);
		editor.putInt("video_ontab", videoOntab);
		editor.putInt("is_vivo_multiwindow", isVivoMultiwindow);
		editor.putInt("show_dislike_tip", showDislikeTip);
		editor.putInt("category_slide_count", categorySlideCount);
		editor.putInt("refresh_button_setting_enabled", refreshButtonSettingEnabled);
		editor.putInt("pull_to_refresh_guide_setting_enabled", pullToRefreshGuideSettingEnabled);
		editor.putInt("category_slide_shown_count", categorySlideShownCount);
		editor.putString("get_config_words_result_json", getConfigWordsResultJson);
		editor.putInt("refresh_flash_count", refreshFlashCount);
		editor.putInt("current_refresh_flash_count", currentRefreshFlashCount);
		editor.putInt("video_auto_full_screen", videoAutoFullScreen);
		editor.putInt("video_play_use_ipv6", videoPlayUseIpv6);
		editor.putInt("video_player_flag", videoPlayerFlag);
		editor.putInt("video_cell_show_play_count_enabled", videoCellShowPlayCountEnabled);
		editor.putInt("video_play_continue_flag", videoPlayContinueFlag);
		editor.putInt("video_auto_play_flag", videoAutoPlayFlag);
		editor.putInt("video_auto_play_mode_local_sp", videoAutoPlayModeLocalSp);
		editor.putInt("enable_video_tab_bubble", enableVideoTabBubble);
		editor.putLong("last_click_video_tab_time", lastClickVideoTabTime);
		editor.putInt("video_tab_bubble_interval", videoTabBubbleInterval);
		editor.putInt("exit_video_detail_count", exitVideoDetailCount);
		editor.putInt("enable_account_v2", enableAccountV2);
		editor.putInt("quick_login", quickLogin);
		editor.putInt("read_weixin_name", readWeixinName);
		editor.putInt("ss_sync_after_login", ssSyncAfterLogin);
		editor.putString("register_page_title", registerPageTitle);
		editor.putString("register_button_text", registerButtonText);
		editor.putString("login_page_title", loginPageTitle);
		editor.putInt("is_recommend_self_allowed", isRecommendSelfAllowed);
		editor.putInt("detail_search_tab_style", detailSearchTabStyle);
		editor.putInt("resize_web_view", resizeWebView);
		editor.putInt("re_add_web_view", reAddWebView);
		editor.putString("forum_settings", forumSettings);
		editor.putString("wenda_settings", wendaSettings);
		editor.putString("send_post_input_phone", sendPostInputPhone);
		editor.putInt("launch_show_count", launchShowCount);
		editor.putInt("show_launch_login_count", showLaunchLoginCount);
		editor.putInt("architecture_type", architectureType);
		editor.putInt("ab_architecture_type", abArchitectureType);
		editor.putInt("local_concern_architecture_type", localConcernArchitectureType);
		editor.putInt("test_user_flag_v542", testUserFlagV542);
		editor.putInt("concern_ab_test_version_code", concernAbTestVersionCode);

		editor.putBoolean("key_has_care_concern", keyHasCareConcern);
		editor.putBoolean("key_has_follow_forum", keyHasFollowForum);
		editor.putBoolean("refresh_ad_disable", refreshAdDisable);
		editor.putLong("refresh_ad_expire_sec", refreshAdExpireSec);
		editor.putInt("enable_wap_profile", enableWapProfile);
		editor.putInt("enable_wap_report", enableWapReport);
		editor.putFloat("web_transform_delay_sec_float", webTransformDelaySecFloat);
		editor.putBoolean("disable_web_transform", disableWebTransform);
		editor.putString("feed_text_max_line", feedTextMaxLine);

		editor.putInt("video_redspot_flag", videoRedspotFlag);
		editor.putLong("video_redspot_version", videoRedspotVersion);
		editor.putInt("video_shortcut_flag", videoShortcutFlag);
		editor.putBoolean("video_shortcut_showed", videoShortcutShowed);
		editor.putLong("video_red_tip_last_version",videoRedTipLastVersion);
		editor.putBoolean("concern_dialog_shown", concernDialogShown);
		editor.putInt("enable_baidu_profile", enableBaiduProfile);
		editor.putInt("video_preloading_flag", videoPreloadingFlag);
		editor.putInt("video_is_show_toast", videoIsShowToast);
		editor.putInt("video_use_texture", videoUseTexture);
		editor.putInt("video_preloading_size", videoPreloadingSize);
		editor.putInt("video_keep_pos", videoKeepPos);
		editor.putString("list_ui_option", listUiOption);
		editor.putString("detail_ui_option", detailUiOption);
		editor.putString("temai_url_list", temaiUrlList);
		editor.putString("login_dialog_strategy", this.loginDialogStrategy);
		editor.putInt("video_accelerometer_rotation",
				videoAccelerometerRotation);
		// Written only when a configuration exists; otherwise any stored text from an earlier run
		// remains.
		if(channelControlConf != null)
			editor.putString("channel_control_conf", channelControlConf.toString());
		editor.putInt("poster_ad_click_enabled", posterAdClickEnabled);
		editor.putInt("lite_category_refresh", liteCategoryRefresh);
		editor.putInt("show_lite_subentrance_list", showLiteSubentranceList);
	}

	/**
	 * Restores fields from preferences, using the defaults of a fresh install, then pushes the
	 * host lists, badge interval and channel data to their consumers. Several stored modes are
	 * range-checked and reset to 0 when out of range.
	 */
	@Override
	protected void loadSettings(SharedPreferences preferences)
	{
		super.loadSettings(preferences);
		getAppSettings().loadData(preferences);
		getAbSettings().loadData(preferences);
		getAbSettings().afterLoadAppSetting();
		refreshListMode = preferences.getInt("refresh_list_pref", 0);
		loadImageMode = preferences.getInt("load_image_pref", 0);
		if(loadImageMode < 0 || loadImageMode > 2)
			loadImageMode = 0;
		// Default font size mode depends on the device: 0 on phones, 2 on tablets, and 3 on
		// tablets with at least 300 dpi whose screen passes MediaUtils.isSizeAtLeastMin. A stored
		// choice overrides it.
		int defaultFontSizeMode = 0;
		boolean isTablet = mContext.getResources().getBoolean(ResourceIds.Bools.is_tablet);
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		boolean highDpi = displayMetrics.densityDpi >= 300;

		if (isTablet) {
			defaultFontSizeMode = 2;
		}

		if (highDpi && isTablet && MediaUtils.isSizeAtLeastMin(mContext, displayMetrics.widthPixels, displayMetrics.heightPixels)) {
			defaultFontSizeMode = 3;
		}
		fontSizeMode = preferences.getInt("font_size_pref", defaultFontSizeMode);
		// A stored value outside 0..3 is reset to 0, not to the device default.
		if(fontSizeMode < 0 || fontSizeMode > 3)
			fontSizeMode = 0;
		listCommentMode = preferences.getInt("list_comment_pref", 0);
		if(listCommentMode < 0 || listCommentMode > 2)
			listCommentMode = 0;
		// showAbstract keeps its field value when no choice is stored.
		if(preferences.contains("show_abstract"))
			showAbstract = preferences.getBoolean("show_abstract", false);
		// The key's presence alone marks the notification mode as chosen, whatever the stored
		// value is.
		if(preferences.contains("permanent_notify_enable"))
			permanentNotifySet = true;
		else
			permanentNotifySet = false;
		keyCloseShakeHand = preferences.getBoolean("key_close_shake_hand", true);
		switchDomain = preferences.getBoolean("switch_domain", false);
		showLoginTip = preferences.getLong("show_login_tip", 0L);
		clickShowLargeImageBtn = preferences.getInt("click_show_large_image_btn", 0);
		// Defaults to 600 seconds here, while a server answer is capped at 3600.
		articleExpireSeconds = preferences.getInt("article_expire_seconds", 600);
		hackWebcoreHandler = preferences.getBoolean("hack_webcore_handler", false);
		hackWebcoreHandlerZte = preferences.getBoolean("hack_webcore_handler_zte", false);
		hackWebcoreHandlerAll = preferences.getBoolean("hack_webcore_handler_all", false);
		disableArticleInfoLayer = preferences.getBoolean("disable_article_info_layer", false);
		hasShowDislikeReadingDlg = preferences.getBoolean("has_show_dislike_reading_dlg", false);
		tryShowDislikeReadingDlgCount = preferences.getInt("try_show_dislike_reading_dlg_count", 0);
		showIntroductionCount = preferences.getInt("show_introduction_count", 0);
		hasShowFlowSplash = preferences.getBoolean("has_show_flow_splash", false);
		localCityName = preferences.getString("local_city_name", "");
		currentCityName = preferences.getString("current_city_name", "");
		articleHostList = preferences.getString("article_host_list", "");
		answerHostList = preferences.getString("answer_host_list", "");
		articleContentHostList = preferences.getString("article_content_host_list", "");
		// Host lists reach the fetchers right after loading, before any settings answer arrives.
		ArticleQueryThread.setFullArticleHosts(parseStringList(articleHostList));
		ArticleQueryThread.setArticleHosts(parseStringList(articleContentHostList));
		ArticleDetailFetcher.setAnswerHosts(parseStringList(answerHostList));
		ArticleDetailFetcher.setArticleHosts(parseStringList(articleContentHostList));
		categoryRefreshInterval = preferences.getInt("category_refresh_interval", 0);
		categoryTipInterval = preferences.getInt("category_tip_interval", 0);
		categoryTipDuration = preferences.getInt("category_tip_duration", 0);
		categoryForceStreamInterval = preferences.getInt("category_force_stream_interval", 0);
		openSrcWithBrowserList = preferences.getString("open_src_with_browser_list", "");
		openSrcIds = parseIntArray(openSrcWithBrowserList);
		allowDownloadBaofeng = preferences.getInt("allow_download_baofeng", 0);
		lastHintBaofengVersion = preferences.getInt("last_hint_baofeng_version", 0);
		useImageQqShare = preferences.getInt("use_image_qq_share", 1);
		allowDxwidget = preferences.getInt("allow_dxwidget", 0);
		sendEveryItemShow = preferences.getInt("send_every_item_show", 0);
		lastReadRefresh = preferences.getInt("last_read_refresh", 1);
		useOldParseJsonStyle = preferences.getInt("use_old_parse_json_style", 0);
		writeCommentHint = preferences.getString("write_comment_hint", null);
		settingFlags = preferences.getInt("setting_flags", 0);
		searchButtonSettingEnabled = preferences.getInt("search_button_setting_enabled", 0);
		topSearchBarTipsStyle = preferences.getString("top_search_bar_tips_style", "");
		searchResultSource = preferences.getInt("search_result_source", 0);
		categoryTabWhiteStyleEnabled = preferences.getInt("category_tab_white_style_enabled", 0);
		buttonRefreshSetByUser = preferences.getInt("button_refresh_set_by_user", -1);
		commentLoadMultiTab = preferences.getInt("comment_load_multi_tab", 0);
		maxImpressionCount = preferences.getInt("max_impression_count", -1);
		preloadCountMax = preferences.getInt("preload_count_max", 10);
		preloadCountNormal = preferences.getInt("preload_count_normal", 5);
		preloadCountMin = preferences.getInt("preload_count_min", 3);
		firstOffline = preferences.getBoolean("first_offline", true);
		appActivityViewCursor = preferences.getLong("app_activity_view_cursor", 0L);
		allowAppActivity = preferences.getInt("allow_app_activity", 0);
		useInfoStructure = preferences.getBoolean("use_info_structure", true);
		needSendInfoStructure = preferences.getBoolean("need_send_info_structure", false);
		useTabTip = preferences.getInt("use_tab_tip", -1);
		useOkHttp = preferences.getInt("use_ok_http", -1);
		presenterManager.loadState(preferences);
		detailReportType = preferences.getInt("detail_report_type", -1);
		detailReportText = preferences.getString("detail_report_text", "");
		essayReportType = preferences.getInt("essay_report_type", -1);
		essayReportText = preferences.getString("essay_report_text", "");
		essayReportOptions = preferences.getString("essay_report_options", null);
		webViewCommonQueryHostList = preferences.getString("web_view_common_query_host_list", "");
		lazyLoadPolicy = preferences.getInt("lazy_load_policy", 0);
		// Falls back to defaultBadgeInterval (180) and calls the badge hook, as a settings change
		// would.
		updateBadgeInterval = preferences.getInt("update_badge_interval", defaultBadgeInterval);
		onUpdateBadgeInterval();
		showIntroductionCount = preferences.getInt("show_introduction_count", 0);
		searchWapMode = preferences.getInt("search_wap_mode", 1);
		essayCommentDetailEnabled = preferences.getInt("essay_comment_detail_enabled", 0);
		allowPermanentNotify = preferences.getInt("allow_permanent_notify", 0);
		keyAllowRegistDeviceManager = preferences.getInt("key_allow_regist_device_manager", 0);
		useTestEnvironment = preferences.getInt("use_test_environment", 0);
		enableHuoshanSandbox = preferences.getInt("enable_huoshan_sandbox", 0);
		testUserName = preferences.getString("test_user_name", "");
		sharedExtendedObjectEnabled = preferences.getInt("shared_extended_object_enabled", 0);
		permanentNotifyEnable = preferences.getBoolean("permanent_notify_enable", false);
		isWebViewCommonQueryEnable = preferences.getBoolean("is_web_view_common_query_enable", false);
		permanentNotifyMobileRefreshInterval = preferences.getInt("permanent_notify_mobile_refresh_interval", 1800);
		permanentNotifyWifiRefreshInterval = preferences.getInt("permanent_notify_wifi_refresh_interval", 600);
		permanentNotifyReplaceInterval = preferences.getInt("permanent_notify_replace_interval", 6);
		permanentNotifyRefreshCount = preferences.getInt("permanent_notify_refresh_count", 5);
		keyHasCareConcern = preferences.getBoolean("key_has_care_concern", false);
		keyHasFollowForum = preferences.getBoolean("key_has_follow_forum", false);

		accessedContactConfirmed = preferences.getInt("accessed_contact_confirmed",
				contactAccessDenied ? 0 : 1);
		showListDigg = preferences.getInt("show_list_digg", 1);
		lastSyncEntryGroupListTime = preferences.getLong("last_sync_entry_group_list_time", 0L);
		discoverPageRefreshSeconds = preferences.getLong("discover_page_refresh_seconds", 10800L);
		discoverPageLastRefreshTime = preferences.getLong("discover_page_last_refresh_time", 0L);
		// The default comes from a string resource, so it follows the device language.
		mineSellIntroduce = preferences.getString("mine_sell_introduce", mContext.getString(ResourceIds.Strings.mine_sell_introduce_default));
		discoverUrl = preferences.getString("discover_url", "");
		keySellEntry = preferences.getInt("key_sell_entry", 0);
		contactDlgOk = preferences.getBoolean("contact_dlg_ok", false);
		contactUpdateFirst = preferences.getBoolean("contact_update_first", true);
		contactUpdateFirstUnlogin = preferences.getBoolean("contact_update_first_unlogin", true);
		favorFirstUnlogin = preferences.getBoolean("favor_first_unlogin", true);
		contactDlgShowCountAdd = preferences.getInt("contact_dlg_show_count_add", 0);
		contactDlgShowMaxAdd = preferences.getInt("contact_dlg_show_max_add", 3);
		contactDlgShowCountUpdate = preferences.getInt("contact_dlg_show_count_update", 0);
		contactDlgShowMaxUpdate = preferences.getInt("contact_dlg_show_max_update", 3);
		contactDlgShowCountFollow = preferences.getInt("contact_dlg_show_count_follow", 0);
		contactDlgShowMaxFollow = preferences.getInt("contact_dlg_show_max_follow", 3);
		contactDlgShowInterval = preferences.getInt("contact_dlg_show_interval", 7);
		contactDlgShowLast = preferences.getLong("contact_dlg_show_last", 0L);
		loginDlgOk = preferences.getBoolean("login_dlg_ok", false);
		loginDlgShowCountFavor = preferences.getInt("login_dlg_show_count_favor", 0);
		loginDlgShowMaxFavor = preferences.getInt("login_dlg_show_max_favor", 3);
		loginDlgShowCountComment = preferences.getInt("login_dlg_show_count_comment", 0);
		loginDlgShowMaxComment = preferences.getInt("login_dlg_show_max_coment", 3);
		loginDlgShowInterval = preferences.getInt("login_dlg_show_interval", 7);
		loginDlgShowLast = preferences.getLong("login_dlg_show_last", 0L);
		unloginFaverFirst = preferences.getBoolean("unlogin_faver_first", true);
		loginCommentFirst = preferences.getBoolean("login_comment_first", true);
		pushDlgOk = preferences.getBoolean("push_dlg_ok", false);
		pushDlgShowCount = preferences.getInt("push_dlg_show_count", 0);
		pushDlgShowMax = preferences.getInt("push_dlg_show_max", 3);
		pushDlgShowInterval = preferences.getInt("push_dlg_show_interval", 7);
		pushDlgShowLast = preferences.getLong("push_dlg_show_last", 0L);
		pushInterestText = preferences.getString("push_interest_text", "");
		pushGuideDlgArgs = preferences.getString("push_guide_dlg_args", "");
		pushInterestPullLast = preferences.getLong("push_interest_pull_last", 0L);
		perDlgShowInterval = preferences.getInt("per_dlg_show_interval", 1);
		perDlgShowLast = preferences.getLong("per_dlg_show_last", 0L);
		isSysLocaleUpload = preferences.getBoolean("is_sys_locale_upload", true);
		isBaiduLocaleUpload = preferences.getBoolean("is_baidu_locale_upload", true);
		isGaodeLocaleUpload = preferences.getBoolean("is_gaode_locale_upload", true);
		isLocaleRequestGps = preferences.getBoolean("is_locale_request_gps", false);
		lbsSyncInterval = preferences.getInt("lbs_sync_interval", 600);
		lbsAlertInterval = preferences.getInt("lbs_alert_interval", 7200);
		lbsLocateInterval = preferences.getInt("lbs_locate_interval", 600);
		slotIds = preferences.getString("slot_ids", "");
		jsActlogUrl = preferences.getString("js_actlog_url", "");
		eventSenderHost = preferences.getString("event_sender_host", "");
		eventSenderHostRecordTime = preferences.getLong("event_sender_host_record_time", 0L);
		hasTopicEntryRedDot = preferences.getBoolean("key_has_topic_entry_red_dot", false);
		forumPostMinTextLength = preferences.getInt("forum_post_min_text_length", 0);
		articleCommentMaxTextLength = preferences.getInt("article_comment_max_text_length", 2000);

		articleCommentTooLongTips = preferences.getString("article_comment_too_long_tips", "");
		lastTaobaoSdkDataFeed = preferences.getString("last_taobao_sdk_data_feed", "");
		lastTaobaoSdkExtlogFeed = preferences.getString("last_taobao_sdk_extlog_feed", "");
		lastTaobaoSdkDataDetail = preferences.getString("last_taobao_sdk_data_detail", "");
		lastTaobaoSdkExtlogDetail = preferences.getString("last_taobao_sdk_extlog_detail", "");
		trafficTrackIntervalSec = preferences.getInt("traffic_track_interval_sec", 60);
		videoOntab = preferences.getInt("video_ontab", 1);

		showDislikeTip = preferences.getInt("show_dislike_tip", 0);
		isVivoMultiwindow = preferences.getInt("is_vivo_multiwindow", -1);
		categorySlideCount = preferences.getInt("category_slide_count", 0);
		categorySlideCountAssigned = preferences.getBoolean("category_slide_count_assinged", false);
		refreshButtonSettingEnabled = preferences.getInt("refresh_button_setting_enabled", 2);
		pullToRefreshGuideSettingEnabled = preferences.getInt("pull_to_refresh_guide_setting_enabled", 0);
		isSendBtnShowing = preferences.getBoolean("is_send_btn_showing", false);
		categorySlideShownCount = preferences.getInt("category_slide_shown_count", 0);
		getConfigWordsResultJson = preferences.getString("get_config_words_result_json", "");
		reportConfigWordsReqJson = preferences.getString("report_config_words_req_json", "");
		firstVersionCode = preferences.getInt("first_version_code", 0);
		refreshFlashCount = preferences.getInt("refresh_flash_count", 5);
		currentRefreshFlashCount = preferences.getInt("current_refresh_flash_count", 0);
		videoAutoFullScreen = preferences.getInt("video_auto_full_screen", 0);
		videoPlayUseIpv6 = preferences.getInt("video_play_use_ipv6", 0);
		videoPlayerFlag = preferences.getInt("video_player_flag", 0);
		videoCellShowPlayCountEnabled = preferences.getInt("video_cell_show_play_count_enabled", 1);
		videoPlayContinueFlag = preferences.getInt("video_play_continue_flag", 0);
		videoAutoPlayFlag = preferences.getInt("video_auto_play_flag", 0);
		videoAutoPlayModeLocalSp = preferences.getInt("video_auto_play_mode_local_sp", 1);
		enableVideoTabBubble = preferences.getInt("enable_video_tab_bubble", 1);
		lastClickVideoTabTime = preferences.getLong("last_click_video_tab_time", 0L);
		videoTabBubbleInterval = preferences.getInt("video_tab_bubble_interval", 7);
		exitVideoDetailCount = preferences.getInt("exit_video_detail_count", 0);
		enableAccountV2 = preferences.getInt("enable_account_v2", 0);
		quickLogin = preferences.getInt("quick_login", 1);
		readWeixinName = preferences.getInt("read_weixin_name", 1);
		ssSyncAfterLogin = preferences.getInt("ss_sync_after_login", 1);
		registerPageTitle = preferences.getString("register_page_title", "");
		registerButtonText = preferences.getString("register_button_text", "");
		loginPageTitle = preferences.getString("login_page_title", "");
		isRecommendSelfAllowed = preferences.getInt("is_recommend_self_allowed", 0);
		detailSearchTabStyle = preferences.getInt("detail_search_tab_style", 0);
		resizeWebView = preferences.getInt("resize_web_view", 1);
		reAddWebView = preferences.getInt("re_add_web_view", 1);
		forumSettings = preferences.getString("forum_settings", "");
		wendaSettings = preferences.getString("wenda_settings", "");
		architectureType = preferences.getInt("architecture_type", -1);
		abArchitectureType = preferences.getInt("ab_architecture_type", 0);
		localConcernArchitectureType = preferences.getInt("local_concern_architecture_type", 0);

		// A sync time in the future, as after the clock was moved back, is pulled to now, so
		// isSyncEntryGroupListExpired does not stay false for the whole gap.
		long curr = System.currentTimeMillis();
		if (lastSyncEntryGroupListTime > curr) {
			lastSyncEntryGroupListTime = curr;
		}

		sendPostInputPhone = preferences.getString("send_post_input_phone", "");
		launchShowCount = preferences.getInt("launch_show_count", 0);
		showLaunchLoginCount = preferences.getInt("show_launch_login_count", 0);
		testUserFlagV542 = preferences.getInt("test_user_flag_v542", 0);
		concernAbTestVersionCode = preferences.getInt("concern_ab_test_version_code", 0);

		refreshAdDisable = preferences.getBoolean("refresh_ad_disable", false);
		refreshAdExpireSec = preferences.getLong("refresh_ad_expire_sec", 0L);
		enableWapProfile = preferences.getInt("enable_wap_profile", 0);
		enableWapReport = preferences.getInt("enable_wap_report", 0);

		webTransformDelaySecFloat = preferences.getFloat("web_transform_delay_sec_float", 3.0F);
		disableWebTransform = preferences.getBoolean("disable_web_transform", false);
		feedTextMaxLine = preferences.getString("feed_text_max_line", "");
		// Thresholds are parsed from the stored JSON as soon as it loads.
		parseFeedTextThresholds(feedTextMaxLine);
		guideRefreshTimeout = preferences.getBoolean("guide_refresh_timeout", false);

		videoRedspotFlag = preferences.getInt("video_redspot_flag", 0);
		videoRedspotVersion = preferences.getLong("video_redspot_version", 0L);
		videoShortcutFlag = preferences.getInt("video_shortcut_flag", 0);
		videoShortcutShowed = preferences.getBoolean("video_shortcut_showed", false);
		videoRedTipLastVersion = preferences.getLong("video_red_tip_last_version", 0L);
		concernDialogShown = preferences.getBoolean("concern_dialog_shown", true);
		enableBaiduProfile  = preferences.getInt("enable_baidu_profile",1);
		videoPreloadingFlag = preferences.getInt("video_preloading_flag", 0);
		videoIsShowToast = preferences.getInt("video_is_show_toast", 0);
		videoUseTexture = preferences.getInt("video_use_texture", 0);
		videoPreloadingSize = preferences.getInt("video_preloading_size", 0);
		videoKeepPos = preferences.getInt("video_keep_pos", 1);

		listUiOption = preferences.getString("list_ui_option", "");
		detailUiOption = preferences.getString("detail_ui_option", "");
		temaiUrlList = preferences.getString("temai_url_list", "");
		loginDialogStrategy = preferences.getString("login_dialog_strategy",
				"");
		videoAccelerometerRotation = preferences.getInt(
				"video_accelerometer_rotation", 0);
		picSwipeBackGuide = preferences.getBoolean("pic_swipe_back_guide",
				false);
		mobileByTelecom = preferences.getString("mobile_by_telecom", null);
		uploadContactVersion = preferences.getLong("upload_contact_version", 0L);
		telecomeDelayTest = preferences.getLong("telecome_delay_test", 0L);
		feedFirstLoad = preferences.getBoolean("feed_first_load", true);
		feedPullFirstLoad = preferences.getBoolean("feed_pull_first_load", true);

		liteCategoryRefresh = preferences.getInt("lite_category_refresh", 0);

		String channelControlsConfStr = preferences.getString("channel_control_conf", "");

		showLiteSubentranceList = preferences.getInt("show_lite_subentrance_list", 0);

		// A stored configuration is parsed again to refill the per-channel maps; bad JSON is
		// logged and the maps stay as they were.
		if (!StringUtils.isEmpty(channelControlsConfStr)) {
			try {
				this.channelControlConf = new JSONObject(channelControlsConfStr);
				parseHotsoonSettings(channelControlConf);
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		posterAdClickEnabled = preferences.getInt("poster_ad_click_enabled", 0);
	}

	/**
	 * Falls back to a new AppSettings, with a warning, when SettingsManager supplied none;
	 * getAbSettings below does the same for AbSettings.
	 */
	public AppSettings getAppSettings() {
		if (appSettings == null) {
			Logger.warn("AppSettings is null.");
			appSettings = new AppSettings();
		}
		return appSettings;
	}

	public AbSettings getAbSettings() {
		if (abSettings == null) {
			Logger.warn("AbSettings is null.");
			abSettings = new AbSettings();
		}
		return abSettings;
	}

	/**
	 * Stamps and persists the time the entry group list was synced; isSyncEntryGroupListExpired
	 * counts one day from it.
	 */
	public void updateSyncEntryGroupList() {
		lastSyncEntryGroupListTime = System.currentTimeMillis();
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putLong("last_sync_entry_group_list_time", lastSyncEntryGroupListTime);
		SpEditorUtils.apply(editor);
		Logger.info("AppData", "updateSyncEntryGroupList");
	}

	@Override
	public void onPostInit() {
	}

	public void addFavorItem(Article article)
	{
		if (article == null)
			return;
		this.favorItems.add(article);
	}

	public void clearCategoryPresenters() {
		this.categoryPresenters.clear();
	}

	/**
	 * Forgets every category's load times and cached data, as at a new launch.
	 */
	public void clearAllCategoryStates() {
		this.categoryStates.clear();
	}

	/**
	 * The extension SDK (ArticleBaseExtendManager) is not part of this build, so the splash never
	 * starts it.
	 */
	public boolean shouldStartExtendSdk() {
		return false;
	}

	public int getArticleCommentMaxTextLength() {
		return this.articleCommentMaxTextLength;
	}

	public int getFeedPreloadMax() {
		return this.preloadCountMax;
	}

	public int getFeedPreloadNormal() {
		return this.preloadCountNormal;
	}

	public int getFeedPreloadMin() {
		return this.preloadCountMin;
	}

	public long getRefreshAdLastTime() {
		return -1L;
	}

	public int getCategoryForceStreamInterval() {
		return categoryForceStreamInterval;
	}

	/**
	 * An unset or non-positive interval gives 12 hours (43200 s), 1..86400 is used as is, and
	 * anything larger is cut to one day. For example, 100000 gives 86400 and 3600 gives 3600.
	 */
	public long getCategoryRefreshIntervalSeconds() {
		int interval = 86400;
		int configured = categoryRefreshInterval;
		if (configured <= 0) {
			interval = 43200;
		} else if (configured <= 86400) {
			interval = configured;
		}
		return interval;
	}

	/**
	 * Zeroes every category's timing and cache but keeps the entries, unlike
	 * clearAllCategoryStates.
	 */
	public void resetCategoryStates() {
		for (CategoryState state : categoryStates.values()) {
			state.reset();
		}
	}

	public int[] getOpenSrcIds() {
		return openSrcIds;
	}

	public boolean isSendEveryItemShow() {
		return sendEveryItemShow > 0;
	}

	public boolean isLastReadRefresh() {
		return lastReadRefresh > 0;
	}

	public boolean isUseOldParseJsonStyle() {
		return useOldParseJsonStyle > 0;
	}

	public String getWriteCommentHint() {
		return !StringUtils.isEmpty(writeCommentHint) ? writeCommentHint
				: mContext.getResources().getString(ResourceIds.Strings.write_comment_hint_default);
	}

	/**
	 * Reads the active copy, so it changes only after applyActiveSettingFlags.
	 */
	public boolean isCategoryMenuEnabled() {
		return (activeSettingFlags & 1) > 0;
	}

	/**
	 * The only place the active copies change. initApp calls it, so server changes made during a
	 * session apply from the next call on.
	 */
	public void applyActiveSettingFlags() {
		activeSettingFlags = settingFlags;
		activeCategoryTabWhiteStyle = categoryTabWhiteStyleEnabled;
		activeSearchButtonSetting = searchButtonSettingEnabled;
	}

	public boolean isSearchButtonEnabled() {
		return activeSearchButtonSetting == 1;
	}

	public boolean isSearchButtonInTab() {
		return activeSearchButtonSetting == 2;
	}

	public int getSearchButtonSetting() {
		return activeSearchButtonSetting;
	}

	public int getSearchResultSource() {
		return searchResultSource;
	}

	public String getTopSearchBarTipsStyle() {
		return topSearchBarTipsStyle;
	}

	public boolean isCategoryTabWhiteStyle() {
		return activeCategoryTabWhiteStyle > 0;
	}

	public boolean isRefreshButtonEnabled() {
		return refreshButtonSettingEnabled == 1;
	}

	/**
	 * True when no send button is showing, the A/B guide type is 1 or 2, the interval is not
	 * negative and the guide has not timed out. The first true result with a positive interval
	 * also records GUIDE_REFRESH_BEGIN_TIME, which isRefreshGuideExpired measures from.
	 */
	public boolean shouldShowRefreshGuide() {
		boolean result;
		if (!isSendBtnShowing && getAbSettings().getUserRefreshGuideType() > 0 && getAbSettings().getUserRefreshGuideType() <= 2
				&& getAbSettings().getRefreshGuideInterval() >= 0 && !guideRefreshTimeout) {
			SharedPreferences preferences = getAppPreferences(mContext);
			if (getAbSettings().getRefreshGuideInterval() > 0 && preferences != null
					&& preferences.getLong("GUIDE_REFRESH_BEGIN_TIME", 0L) <= 0L) {
				SharedPreferences.Editor editor = preferences.edit();
				if (editor != null) {
					editor.putLong("GUIDE_REFRESH_BEGIN_TIME", System.currentTimeMillis());
					SpEditorUtils.apply(editor);
				}
			}
			result = true;
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Expired once the begin time plus the guide interval in days has passed. With no begin time
	 * or a non-positive interval it is not expired. For example, a begin time on day 0 with
	 * interval 3 expires after day 3.
	 */
	public boolean isRefreshGuideExpired() {
		boolean result = false;
		SharedPreferences preferences = getAppPreferences(mContext);
		if (preferences != null) {
			long beginTime = preferences.getLong("GUIDE_REFRESH_BEGIN_TIME", 0L);
			if (beginTime > 0L && getAbSettings().getRefreshGuideInterval() > 0) {
				long endTime = beginTime + getAbSettings().getRefreshGuideInterval() * 60 * 60 * 1000 * 24;
				if (System.currentTimeMillis() > endTime) {
					result = true;
				}
			}
		}
		return result;
	}

	public boolean isWebViewCommonQueryEnabled() {
		return isWebViewCommonQueryEnable;
	}

	public boolean isHackWebcoreHandlerAll() {
		return hackWebcoreHandlerAll;
	}

	public boolean isArticleInfoLayerDisabled() {
		return disableArticleInfoLayer;
	}

	public int getLoadImageMode() {
		return loadImageMode;
	}

	public int getFontSizeMode() {
		return fontSizeMode;
	}

	public int getVideoAutoPlayMode() {
		return videoAutoPlayModeLocalSp;
	}

	public long getDiscoverPageRefreshSeconds() {
		return discoverPageRefreshSeconds;
	}

	public long getDiscoverPageLastRefreshTime() {
		return discoverPageLastRefreshTime;
	}

	public int getListCommentMode() {
		return listCommentMode;
	}

	public String getDiscoverUrl() {
		return discoverUrl;
	}

	public long getLastSyncClock() {
		return lastSyncClock;
	}

	public String getLocalCityName() {
		return localCityName;
	}

	public String getCurrentCityName() {
		return currentCityName;
	}

	public int getShowIntroductionCount() {
		return showIntroductionCount;
	}

	/**
	 * Only sets mNeedsActivateSync; saveSettings writes the count later.
	 */
	public void increaseShowIntroductionCount() {
		showIntroductionCount++;
		mNeedsActivateSync = true;
	}

	public int getLaunchShowCount() {
		return launchShowCount;
	}

	public void increaseShowLaunchLoginCount() {
		showLaunchLoginCount++;
		mNeedsActivateSync = true;
	}

	public int getShowLaunchLoginCount() {
		return showLaunchLoginCount;
	}

	public int getClickShowLargeImageBtn() {
		return clickShowLargeImageBtn;
	}

	public int getDetailReportType() {
		return detailReportType;
	}

	public String getDetailReportText() {
		return detailReportText;
	}

	public int getEssayReportType() {
		return essayReportType;
	}

	public String getEssayReportText() {
		return essayReportText;
	}

	public String getWebViewCommonQueryHostList() {
		return webViewCommonQueryHostList;
	}

	public int getLazyLoadPolicy() {
		return lazyLoadPolicy;
	}

	/**
	 * True one day (86400 s) after updateSyncEntryGroupList stamped the time.
	 */
	public boolean isSyncEntryGroupListExpired() {
		return System.currentTimeMillis() - lastSyncEntryGroupListTime > syncEntryGroupListInterval * 1000L;
	}

	/**
	 * Only types 4 (favor) and 5 (comment) count; other types still apply an empty edit.
	 */
	public void increaseLoginDlgShowCount(int type) {
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		switch (type) {
			case 4:
				loginDlgShowCountFavor++;
				editor.putInt("login_dlg_show_count_favor", loginDlgShowCountFavor);
				break;
			case 5:
				loginDlgShowCountComment++;
				editor.putInt("login_dlg_show_count_comment", loginDlgShowCountComment);
				break;
			default:
				break;
		}
		SpEditorUtils.apply(editor);
	}

	/**
	 * Also moves the shared perDlgShowLast, so the push guide waits perDlgShowInterval days after
	 * a login dialog.
	 */
	public void setLoginDlgShowLast(long showLast) {
		this.loginDlgShowLast = showLast;
		perDlgShowLast = showLast;
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putLong("login_dlg_show_last", this.loginDlgShowLast);
		editor.putLong("per_dlg_show_last", perDlgShowLast);
		SpEditorUtils.apply(editor);
	}

	/**
	 * applyStatusBarStyle runs before the base setup, so the A/B rolls happen first. Activities
	 * then get the current night mode applied.
	 */
	@Override
	public void setupContext(Context context) {
		applyStatusBarStyle(context);
		super.setupContext(context);
		if (context instanceof Activity) {
			ListenerRegistry.applyNightMode(context, isNightMode());
		}
	}

	public void setPendingTag(String pendingTag) {
		this.pendingTag = pendingTag;
	}

	/**
	 * Negative values, empty keys and a null mContext are ignored.
	 */
	public void saveIntPref(String key, int value) {
		if (mContext != null && !StringUtils.isEmpty(key) && value >= 0) {
			SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
			editor.putInt(key, value);
			SpEditorUtils.apply(editor);
		}
	}

	public void clearFavorItems() {
		favorItems.clear();
	}

	public boolean isNightMode() {
		return DialogFactory.isNightMode();
	}

	/**
	 * The night mode switch, under the name most screens read it by.
	 */
	public boolean isSystemDialogEnabled() {
		return isNightMode();
	}

	public boolean isVideoOnTab() {
		return videoOntab == 1;
	}

	public int getVivoMultiwindow() {
		return isVivoMultiwindow;
	}

	public boolean isShowDislikeTip() {
		return showDislikeTip == 1;
	}

	public boolean isVideoPlayUseIpv6() {
		return videoPlayUseIpv6 == 1;
	}

	public boolean isDefaultVideoPlayer() {
		return videoPlayerFlag == 0;
	}

	public boolean isVideoCellShowPlayCount() {
		return videoCellShowPlayCountEnabled == 1;
	}

	public boolean isVideoPlayContinue() {
		return videoPlayContinueFlag == 1;
	}

	/**
	 * Auto play needs both the lite plugin and the server flag.
	 */
	public boolean isVideoAutoPlay() {
		return PluginManager.isLiteAvailable() && videoAutoPlayFlag == 1;
	}

	public boolean isBaiduProfileEnabled() {
		return enableBaiduProfile == 1;
	}

	/**
	 * Sets the count to 1 when the video tab was last clicked more than videoTabBubbleInterval
	 * days ago or the bubble is forced, otherwise 0, and persists it. For example, an interval of
	 * 7 and a click 8 days ago give 1.
	 */
	public void updateExitVideoDetailCount() {
		if (System.currentTimeMillis() - lastClickVideoTabTime <= videoTabBubbleInterval * 24L * 60 * 60 * 1000 && !forceVideoTabBubble) {
			exitVideoDetailCount = 0;
		} else {
			exitVideoDetailCount = 1;
		}
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putInt("exit_video_detail_count", exitVideoDetailCount);
		SpEditorUtils.apply(editor);
	}

	public boolean hasPendingRefresh() {
		return pendingRefresh;
	}

	public boolean isQuickLoginEnabled() {
		return quickLogin != 0;
	}

	public boolean isReadWeixinName() {
		return readWeixinName != 0;
	}

	public boolean isSsSyncAfterLogin() {
		return ssSyncAfterLogin != 0;
	}

	public String getRegisterPageTitle() {
		return registerPageTitle;
	}

	public String getRegisterButtonText() {
		return registerButtonText;
	}

	public String getLoginPageTitle() {
		return loginPageTitle;
	}

	public boolean isDetailSearchTabNewStyle() {
		return detailSearchTabStyle == 2;
	}

	public boolean isVideoAccelerometerRotation() {
		return videoAccelerometerRotation != 0;
	}

	public boolean isResizeWebView() {
		return resizeWebView != 0;
	}

	public boolean isReAddWebView() {
		return reAddWebView != 0;
	}

	public String getForumSettings() {
		return forumSettings;
	}

	public int getButtonRefreshSetByUser() {
		return buttonRefreshSetByUser;
	}

	public boolean isCommentLoadMultiTab() {
		return commentLoadMultiTab > 0;
	}

	public int getUseImageQqShare() {
		return useImageQqShare;
	}

	public boolean isLiteModeEnabled() {
		return false;
	}

	public boolean isTestChannel() {
		return false;
	}

	public boolean isOfflineModeEnabled() {
		return false;
	}

	public boolean isArticleApp() {
		return true;
	}

	@Override
	public Class<? extends AdsAppBaseActivity> getAdsActivityClass() {
		return AdsAppActivity.class;
	}

	/**
	 * ShareConfig: WeChat shares carry the app's extension object (the shared_extended_object
	 * setting).
	 */
	@Override
	public boolean getShareFlag() {
		return isSharedExtendedObjectEnabled();
	}

	public String getShareTemplate() {
		return "{\"qzone_sns\": \"\u3010{title:50}\u3011\uff08\u5206\u4eab\u81ea\uff03\u4eca\u65e5\u5934\u6761\uff03\uff09\",\"sina_weibo\": \"\u3010{title:50}\u3011\uff08\u5206\u4eab\u81ea@\u4eca\u65e5\u5934\u6761\uff09\",\"qq_weibo\": \"\u3010{title:50}\u3011\uff08\u5206\u4eab\u81ea@\u4eca\u65e5\u5934\u6761\uff09\",\"renren_sns\": \"\u3010{title:50}\u3011\uff08\u5206\u4eab\u81ea@\u4eca\u65e5\u5934\u6761\uff09\",\"kaixin_sns\": \"\u3010{title:50}\u3011\uff08\u5206\u4eab\u81ea@\u4eca\u65e5\u5934\u6761\uff09\"}";
	}

	public String getJsResourcePath() {
		return presenterManager.getJsPath(0);
	}

	public String getJsResourceUrl() {
		return presenterManager.getJsContent(1);
	}

	public Class<? extends Activity> getExtraActivityClass() {
		return null;
	}

	protected void onUpdateBadgeInterval() {
	}

	@Override
	protected void onCreate() {
		super.onCreate();
	}

	public int getMainInfoStructure() {
		return lastInfoStructure;
	}

	/**
	 * Parses essayReportOptions on first use and caches the list; applyRemoteSettings sets the
	 * cache back to null when the options change. With no options the result is an empty list, not
	 * null.
	 */
	public List<ReportItem> getReportOptionList() {
		List<ReportItem> options;
		if (this.reportOptionList != null) {
			options = this.reportOptionList;
		} else {
			this.reportOptionList = new ArrayList<>();
			parseMenuItems(essayReportOptions, this.reportOptionList);
			options = this.reportOptionList;
		}
		return options;
	}

	public boolean isEssayCommentDetailEnabled() {
		return essayCommentDetailEnabled > 0;
	}

	public boolean isAllowRegistDeviceManager() {
		return keyAllowRegistDeviceManager > 0;
	}

	public boolean isSharedExtendedObjectEnabled() {
		return sharedExtendedObjectEnabled > 0;
	}

	public long getExtraDelay() {
		return 0L;
	}

	/**
	 * The expiry check runs on each read. An expired host is cleared in memory, and the next
	 * saveSettings writes the empty value.
	 */
	public String getEventSenderHost() {
		// the recorded host expires after two days
		if (System.currentTimeMillis() - eventSenderHostRecordTime > 172800000L) {
			eventSenderHost = "";
			eventSenderHostRecordTime = 0L;
		}
		return eventSenderHost;
	}

	public String getEventSenderBackupHost() {
		return eventSenderBackupHost;
	}

	/**
	 * Uses the field directly, not getEventSenderHost, so no expiry check happens here.
	 */
	public void startEventSender() {
		EventSender.getInstance().setHost(eventSenderHost);
		EventSender.getInstance().setEnabled(true);
	}

	public void stopEventSender() {
		EventSender.getInstance().setHost(eventSenderHost);
		EventSender.getInstance().setEnabled(false);
	}

	/**
	 * Starts from the JVM http.agent property and appends " NewsArticle/<version>", taking the
	 * version from AppLog and then from mAppConfig. With no version, the property is returned as
	 * it is; with no property, it is returned as read, possibly null.
	 */
	@Override
	protected String getUserAgent() {
		String property = System.getProperty("http.agent");
		if (!StringUtils.isEmpty(property)) {
			String version = AppLog.getAppVersion();
			if (StringUtils.isEmpty(version)) {
				if (mAppConfig != null) {
					version = mAppConfig.getVersion();
				} else {
					version = null;
				}
			}
			property = !StringUtils.isEmpty(version) ? property + " NewsArticle/" + version : property;
		}
		return property;
	}

	/**
	 * Records the user's refresh mode and adds "refresh_mode" to mPendingKeys for
	 * collectSettingItems.
	 */
	public void notifyFeedListener(int refreshMode) {
		this.mPendingKeys.add("refresh_mode");
		this.refreshListMode = refreshMode;
		this.mNeedsActivateSync = true;
	}

	/**
	 * Like setLoginDlgShowLast, this also moves perDlgShowLast, so a push guide holds back the
	 * login dialog.
	 */
	public void setPushDlgShowLast(long showTime) {
		this.pushDlgShowLast = showTime;
		this.perDlgShowLast = this.pushDlgShowLast;
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putLong("push_dlg_show_last", this.pushDlgShowLast);
		editor.putLong("per_dlg_show_last", this.perDlgShowLast);
		SpEditorUtils.apply(editor);
	}

	/**
	 * Runs the A/B rolls only after an upgrade, when the stored last_version_code is lower than
	 * the running version; the white-tab roll goes first.
	 */
	public void applyStatusBarStyle(Context context) {
		SharedPreferences preferences = getAppPreferences(context);
		if (preferences == null) {
			return;
		}
		int lastVersion = preferences.getInt("last_version_code", 0);
		if (lastVersion < mVersionCode) {
			Logger.debug("ab_test", "lastVersion:" + lastVersion
					+ "; currVersion:" + mVersionCode);
			tryCategoryTabWhiteAbTest(context);
			tryShowSearchIconAbTest(context);
		}
	}

	public void removeFavorItem(Article itemCell)
	{
		if(itemCell == null)
			return;
		this.favorItems.remove(itemCell);
	}

	/**
	 * Reads wenda_host_list from the settings JSON and gives the parsed hosts to
	 * ArticleDetailFetcher. A missing list sets answerHostList to "" and passes null hosts;
	 * malformed JSON changes nothing.
	 */
	public void parseWendaHostList(String jsonString) {
		if (!StringUtils.isEmpty(jsonString)) {
			try {
				JSONObject json = new JSONObject(jsonString);
				answerHostList = json.optString("wenda_host_list", "");
				ArticleDetailFetcher
						.setAnswerHosts(parseStringList(answerHostList));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * A new category starts with this config time. A changed config time drops its cached data and
	 * its fetch and sync times but keeps lastLoadTime; the same time does nothing.
	 */
	public void updateCategoryInterval(String categoryName, long configTime) {
		if (StringUtils.isEmpty(categoryName))
			return;
		CategoryState state = this.categoryStates.get(categoryName);
		if (state == null) {
			state = new CategoryState(categoryName);
			state.configTime = configTime;
			this.categoryStates.put(categoryName, state);
		}
		else if (state.configTime != configTime) {
			state.configTime = configTime;
			state.cachedPayload = null;
			state.cachedExtra = null;
			state.lastFetchTime = 0L;
			state.lastSyncTime = 0L;
		}
	}

	public void setFavorFirstUnlogin(boolean firstUnlogin) {
		this.favorFirstUnlogin = firstUnlogin;
		saveBooleanPref("favor_first_unlogin", this.favorFirstUnlogin);
	}

	public String getWendaSettings() {
		return this.wendaSettings;
	}

	public Article getCurrentFeedItem() {
		return this.currentFeedItem;
	}

	protected void onCacheCleared() {

	}

	/**
	 * Needs at least four CPUs, total memory of at least 2000000 as DeviceInfo reports it, and
	 * DeviceInfo.checkLowEnd not flagging the device. Failing either of the first two skips the
	 * low-end check.
	 */
	public boolean isDeviceQualified() {
		return DeviceInfo.getCpuCount() >= 4 && DeviceInfo.getTotalMemory() >= 2000000
				? !DeviceInfo.checkLowEnd(ArticleApplication.getInstance()).second.booleanValue() : false;
	}

	/**
	 * Falls back to the default resolution string unless the multi-resolution A/B switch is on and
	 * a label has been set.
	 */
	public String getVideoResolutionLabel() {
		if (!getAbSettings().isVideoMultiResolutionEnabled() || TextUtils.isEmpty(videoResolutionLabel))
			return ArticleApplication.getInstance().getString(ResourceIds.Strings.video_resolution_default);

		return videoResolutionLabel;
	}

	public int getLiteCategoryRefresh() {
		return this.liteCategoryRefresh;
	}

	public boolean isLiteSubentranceList() {
		return this.showLiteSubentranceList == 1;
	}

	/**
	 * Unlike setLoadImageMode, this sets mNeedsActivateSync and does not write load_image_pref
	 * itself; saveSettings writes it later.
	 */
	public void setFlowMode(int flowMode) {
		this.mPendingKeys.add("flow_mode");
		this.loadImageMode = flowMode;
		this.mNeedsActivateSync = true;
	}

	public void setDiscoverLastRefreshTime(long refreshTime) {
		this.discoverPageLastRefreshTime = refreshTime;
	}

	/**
	 * Acts only for the splash. A last version code of 0 marks a first launch, whose version code
	 * is recorded as first_version_code. The A/B architecture check runs before the base class
	 * handles the launch.
	 */
	@Override
	protected void onLaunchContext(Context context) {
		if(context instanceof AbsSplashActivity) {
			isFirstLaunch = getLastVersionCode() == 0;
			if(isFirstLaunch) {
				int versionCode = this.firstVersionCode = mAppConfig.getVersionCode();
				SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
				editor.putInt("first_version_code", versionCode);
				SpEditorUtils.apply(editor);
			}
			checkAbArchitecture();
		}
		super.onLaunchContext(context);
	}

	public void setCurrentFeedItem(Article article) {
		this.currentFeedItem = article;
	}

	public void setLocalCityName(String cityName) {
		if(!StringUtils.isEmpty(cityName))
		{
			localCityName = cityName;
			SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
			editor.putString("local_city_name", localCityName);
			SpEditorUtils.apply(editor);
		}
	}

	public void setUnloginFaverFirst(boolean faverFirst) {
		unloginFaverFirst = faverFirst;
	}

	/**
	 * Persisted right away, but mNeedsActivateSync is not set. The flow_mode key is uploaded with the
	 * next collection that has other changes or is forced.
	 */
	public void setLoadImageMode(int imageMode) {
		mPendingKeys.add("flow_mode");
		loadImageMode = imageMode;
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putInt("load_image_pref", imageMode);
		SpEditorUtils.apply(editor);
	}

	public void setLastSyncClock(long syncClock) {
		lastSyncClock = syncClock;
	}

	/**
	 * Pushes the current location switches and intervals to LocationUploader, LocationPrefs and
	 * LocationProvider. Nothing else here pushes them, so new server values reach those classes
	 * only through another call.
	 */
	public void updateLocaleUploadSettings(Context context) {
		LocationUploader locationUploader = LocationUploader.getInstance(context);
		Bundle bundle = new Bundle();
		bundle.putBoolean("is_sys_locale_upload", isSysLocaleUpload);
		bundle.putBoolean("is_baidu_locale_upload", isBaiduLocaleUpload);
		bundle.putBoolean("is_gaode_locale_upload", isGaodeLocaleUpload);
		bundle.putBoolean("is_locale_request_gps", isLocaleRequestGps);
		bundle.putInt("locale_upload_interval", lbsSyncInterval);
		locationUploader.updateConfig(bundle);
		new LocationPrefs(context).setAlertInterval(lbsAlertInterval);
		LocationProvider.getInstance(context).setLocateInterval(lbsLocateInterval);
	}

	public void setCurrentCityName(String cityName) {
		if(!StringUtils.isEmpty(cityName))
		{
			currentCityName = cityName;
			SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
			editor.putString("current_city_name", currentCityName);
			SpEditorUtils.apply(editor);
		}
	}

	public void setLoginCommentFirst(boolean commentFirst) {
		loginCommentFirst = commentFirst;
	}

	/**
	 * Returns the flag stored by setPicSwipeBackGuide and restored by loadSettings.
	 */
	public boolean parseDownloadWhiteList() {
		return picSwipeBackGuide;
	}

	@Override
	public ThemedDialog.Builder createDialogBuilder(Context context) {
		return DialogFactory.createBuilder(context);
	}

	/**
	 * Returns the string parseRegexRules stored.
	 */
	public String notifyNativeCrashSwitch() {
		return mobileByTelecom;
	}

	/**
	 * Not written to prefs here. saveSettings stores font_size_pref, and collectSettingItems
	 * uploads font_size.
	 */
	public void setFontSizeMode(int sizeMode) {
		mPendingKeys.add("font_size");
		fontSizeMode = sizeMode;
		mNeedsActivateSync = true;
	}

	public void setLoginDlgOk(boolean ok) {
		loginDlgOk = ok;
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putBoolean("login_dlg_ok", loginDlgOk);
		SpEditorUtils.apply(editor);
	}

	/**
	 * Only "detail" hosts are passed to the base class. Any other host, an empty URL or a parse
	 * failure returns false.
	 */
	@Override
	public boolean handleDetailUrl(String url) {
		if (StringUtils.isEmpty(url))
			return false;
		try {
			Uri uri = Uri.parse(url);
			String host = uri.getHost();
			if (!"detail".equals(host))
				return false;
			return super.handleDetailUrl(url);
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Returns the version setUploadContactVersion stored.
	 */
	public long getSyncPluginCheckUrlUnused() {
		return uploadContactVersion;
	}

	public void setPushDlgOk(boolean ok) {
		pushDlgOk = ok;
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putBoolean("push_dlg_ok", pushDlgOk);
		SpEditorUtils.apply(editor);
	}

	/**
	 * A category is fresh when it loaded within its interval: its per-channel interval if one
	 * exists (0 meaning always fresh), else getCategoryRefreshIntervalSeconds. For example, with
	 * the 12-hour default a load 11 hours ago is fresh and one 13 hours ago is not. A category
	 * that never loaded is not fresh.
	 */
	public boolean isCategoryCacheFresh(String categoryName) {
		if (StringUtils.isEmpty(categoryName))
			return false;
		CategoryState state = categoryStates.get(categoryName);
		long intervalSeconds;
		if (autoRefreshIntervals.containsKey(categoryName))
		{
			intervalSeconds = autoRefreshIntervals.get(categoryName).intValue();
			if (intervalSeconds == 0L)
				return true;
		}
		else
			intervalSeconds = getCategoryRefreshIntervalSeconds();
		long now = System.currentTimeMillis();
		if ((state != null)
				&& (now - state.lastLoadTime < intervalSeconds * 1000L))
			return true;
		return false;
	}

	public void setCommentMode(int commentMode) {
		mPendingKeys.add("comment_mode");
		listCommentMode = commentMode;
		mNeedsActivateSync = true;
	}

	public void ignoreLongEvent(long paramLong) {
	}

	public void setClickShowLargeImageBtn(int paramInt) {
		clickShowLargeImageBtn = paramInt;
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putInt("click_show_large_image_btn", clickShowLargeImageBtn);
		SpEditorUtils.apply(editor);
	}

	public void setNetCheckTime(long checkTime) {
		lastNetCheckTime = checkTime;
	}

	/**
	 * Marks the mode as chosen, so later server answers no longer set it, and queues "permanent"
	 * for upload.
	 */
	public void setPermanentNotifyMode(boolean enabled) {
		mPendingKeys.add("permanent");
		permanentNotifyEnable = enabled;
		permanentNotifySet = true;
		mNeedsActivateSync = true;
	}

	public boolean isFavorFirstUnlogin() {
		return favorFirstUnlogin;
	}

	/**
	 * A URL counts as handled when the base class takes it, or when the scheme is sslocal,
	 * localsdk or the ads prefix and either the host is detail with the article already in
	 * ArticleDataStore, or the host is any other non-app host. Non-numeric ids throw and give
	 * false.
	 */
	@Override
	public boolean isUrlHandled(String url) {
		if (super.isUrlHandled(url))
			return true;
		boolean bool = false;
		String uriValue = null;
		try {
			Uri uri = Uri.parse(url);
			uriValue = uri.getScheme();
			if (uriValue == null)
				return false;
			if (!uriValue.equals("sslocal") && !uriValue.equals("localsdk")
					&& !uriValue.equals(AdsAppBaseActivity.getSchemePrefix()))
				return false;
			if ("detail".equals(uri.getHost())) {
				uriValue = uri.getQueryParameter("groupid");
				Long groupId = Long.valueOf(-1L);
				if (!StringUtils.isEmpty(uriValue))
					groupId = Long.valueOf(uriValue);
				uriValue = uri.getQueryParameter("item_id");
				Long itemId = Long.valueOf(0L);
				if (!StringUtils.isEmpty(uriValue))
					itemId = Long.valueOf(uriValue);
				uriValue = uri.getQueryParameter("aggr_type");
				int aggrType = 0;
				if (!StringUtils.isEmpty(uriValue))
					aggrType = Integer.valueOf(uriValue).intValue();
				// A missing groupid stays -1, and any non-positive id returns false without
				// touching the store.
				if (groupId.longValue() <= 0L)
					return false;
				ArticleDataStore articleDataStore = ArticleDataStore.getInstance(mContext);
				if (articleDataStore != null)
					bool = articleDataStore
							.containsArticle(new Article(groupId.longValue(),
									itemId.longValue(), aggrType));
				return bool;
			} else {
				// App hosts return false; every other host falls through to true.
				if (AdsAppActivity.isAppHost(uri.getHost()))
					return false;
			}
		} catch (Exception e) {
			return false;
		}
		return true;
	}

	/**
	 * Message what 20 carries articles whose impression times go into the cached copies, and what
	 * 23 carries an action for the listeners; both stop here. Every other message goes to the base
	 * class after the 10005 and 102 handling.
	 */
	@Override
	@SuppressWarnings("unchecked")
	public void handleMsg(Message msg) {
		if(msg.what == 20) {
			if(msg.obj != null)
				try {
					List<Article> articles = (List<Article>)msg.obj;
					if(!(articles.isEmpty())) {
						for (Article article : articles) {
							// An impression (a positive impressionTimestamp) is copied onto the cached
							// item only when that one has none yet.
							if(article.impressionTimestamp > 0) {
								String itemKey = article.getItemKey();
								Article articleInCache = this.feedItemCache.get(itemKey);
								if ((articleInCache != null) && (articleInCache.impressionTimestamp <= 0)) {
									articleInCache.impressionTimestamp = article.impressionTimestamp;
								}
							}
						}
					}
				} catch (Exception e) {
				}
		} else if(msg.what == 23) {
			if(msg.obj instanceof Long)
				try {
					// 这里的obj的参数列表为 (long groupId, boolean isFavorAction, boolean oldFlagValue)
					this.notifyActionListeners((Long)msg.obj, msg.arg1 == 0, msg.arg2 == 0);
				} catch (Exception e)
				{
					Logger.error("AppData", "exception in handlemsg : "+e.toString());
				}

		} else {
			if(msg.what == 10005) {
				Object res = msg.obj;
				if(res instanceof String)
					applyInfoStructureResponse((String)res);
			}
			// Message 102 acts only once AppLog has a server device id. It refreshes the
			// categories for the current activity and, when enabled, hands the id to the profile
			// proxy; any throwable is swallowed.
			if(msg.what == 102)
				try {
					String first_did = AppLog.getServerDeviceId();
					if(!StringUtils.isEmpty(first_did)) {
						Activity feedlis = getCurrentActivity();
						if(feedlis != null) {
							CategoryManager.getInstance(feedlis).refreshIfNeeded(true);
						}
						if(AppData.getInstance3().isBaiduProfileEnabled() && !StringUtils.isEmpty(first_did)) {
							BaiduProfileProxy.get().handleUrl(mContext, first_did);
						} else {
							Logger.debug("BaiduProfile",
									"appData not allow baidu_profile, deviceId: " + first_did);
						}
					}
				} catch (Throwable t) {

				}

			super.handleMsg(msg);
		}
	}

	public void setButtonRefreshSetByUser(int paramInt) {
		buttonRefreshSetByUser = paramInt;
	}

	/**
	 * A new non-null host is recorded with the current time, so getEventSenderHost can expire it,
	 * and it flags an activate sync. The sender then starts or stops depending on whether host is
	 * empty, even when the host did not change.
	 */
	public void setEventSenderHost(String host) {
		if ((host != null) && (!host.equals(eventSenderHost))) {
			eventSenderHost = host;
			eventSenderHostRecordTime = System.currentTimeMillis();
			mNeedsActivateSync = true;
		}
		if (StringUtils.isEmpty(host))
			stopEventSender();
		else
			startEventSender();
	}

	public void setAppForeground(boolean foreground) {
		isAppForeground = foreground;
	}

	public boolean isFeatureDisabled() {
		return false;
	}

	public void setVivoMultiwindow(int multiwindow) {
		isVivoMultiwindow = multiwindow;
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putInt("is_vivo_multiwindow", isVivoMultiwindow);
		SpEditorUtils.apply(editor);
	}

	/**
	 * Unlike the main host, no time is recorded and the sender is not touched.
	 */
	public void setEventSenderBackupHost(String host) {
		if ((host != null) && (!host.equals(eventSenderBackupHost)))
			eventSenderBackupHost = host;
	}

	@Override
	public void onUserStateChanged(boolean loggedIn) {
		super.onUserStateChanged(loggedIn);
		StatTracker.post(BaseAppData.TYPE_LOGIN_STATE, Boolean.valueOf(loggedIn));
		StatsReporter.onLoginStateChanged(loggedIn);
	}

	public boolean isLoginCommentFirst() {
		return this.loginCommentFirst;
	}

	/**
	 * Reads feedItemCache by item key, not favorItems.
	 */
	public Article getFavorItem(String itemKey)
	{
		if (this.feedItemCache != null)
			return this.feedItemCache.get(itemKey);
		return null;
	}

	public void setGuideRefreshTimeout() {
		this.guideRefreshTimeout = true;
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putBoolean("guide_refresh_timeout", guideRefreshTimeout);
		SpEditorUtils.apply(editor);
	}

	/**
	 * With isForce every mode is collected. Otherwise only keys added to mPendingKeys are
	 * collected.
	 */
	@Override
	protected void collectSettingItems(boolean isForce)
	{
		super.collectSettingItems(isForce);

		// mPendingKeys is not cleared in this method. Each key matches the setter that added it:
		// setFontSizeMode adds font_size, setListMode adds list_mode, setCommentMode adds
		// comment_mode, and so on.
		if(isForce || (mPendingKeys != null && !mPendingKeys.isEmpty()))
		{
			if(isForce || mPendingKeys.contains("font_size"))
				addSettingItem("font_size", fontSizeMode);
			if(isForce || mPendingKeys.contains("list_mode"))
				addSettingItem("list_mode", showAbstract ? 1 : 0);
			if(isForce || mPendingKeys.contains("comment_mode"))
				addSettingItem("comment_mode", listCommentMode);
			if(isForce || mPendingKeys.contains("refresh_mode"))
				addSettingItem("refresh_mode", refreshListMode);
			if(isForce || mPendingKeys.contains("flow_mode"))
				addSettingItem("flow_mode", loadImageMode);
			if(isForce || mPendingKeys.contains("switch_domain"))
				addSettingItem("switch_domain", switchDomain ? 1 : 0);
			if(isForce || mPendingKeys.contains("permanent"))
				addSettingItem("permanent", permanentNotifyEnable ? 1 : 0);
			if(isForce || mPendingKeys.contains("keep_notification"))
				addSettingItem("keep_notification", keepNotification ? 1 : 0);

		}
	}

	public void removeFavorItemByKey(String itemKey)
	{
		if ((this.feedItemCache == null) || (itemKey == null))
			return;
		this.feedItemCache.remove(itemKey);
	}

	/**
	 * true stores -1 (handled); false stores the current time.
	 */
	public void setLoginTip(boolean handled) {
		showLoginTip = (handled ? -1L : System.currentTimeMillis());
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putLong("show_login_tip", showLoginTip);
		SpEditorUtils.apply(editor);
	}

	/**
	 * False once the user accepted the guide, notifications are on, or the cap is reached.
	 * Otherwise both the push interval and the shared per-dialog interval, in days, must have
	 * passed. For example, an interval of 7 with the last push 8 days ago, and a per-dialog
	 * interval of 1 with the last dialog 2 days ago, give true.
	 */
	public boolean shouldShowPushGuide() {
		boolean bool = false;
		if(pushDlgOk || MessageSettings.getInstance().isNotifyEnabled() ||
		   pushDlgShowCount >= pushDlgShowMax)
			return false;
		long curr = System.currentTimeMillis();
		if(curr - pushDlgShowLast > pushDlgShowInterval * 86400000L &&
		   curr - perDlgShowLast > perDlgShowInterval * 86400000L) {
			bool = true;
		}
		return bool;
	}

	public int getIntPref(String key) {
		if ((mContext == null) || (StringUtils.isEmpty(key)))
			return 0;
		return getAppPreferences(mContext).getInt(key, 0);
	}

	public void setListMode(boolean withAbstract) {
		mPendingKeys.add("list_mode");
		showAbstract = withAbstract;
		mNeedsActivateSync = true;
	}

	/**
	 * Uses the same cap and interval rules as shouldShowPushGuide, but is gated by
	 * NotificationStatusHelper status 0 in place of the accepted flag and message settings.
	 */
	public boolean shouldShowPushGuideByStatus() {
		boolean bool = false;
		int i = NotificationStatusHelper.getStatus(mContext);
		Logger.debug("push_guide", "status:" + i);
		Logger.debug("push_guide", "count:" + pushDlgShowCount + "   "
				+ pushDlgShowMax);
		if ((i == 0) && (pushDlgShowCount < pushDlgShowMax)) {
			long l = System.currentTimeMillis();
			if ((l - pushDlgShowLast > pushDlgShowInterval * 86400000L)
					&& (l - perDlgShowLast > perDlgShowInterval * 86400000L)) {
				bool = true;
			}
		}
		return bool;
	}

	/**
	 * Reads image_type from the pushGuideDlgArgs JSON; empty or malformed args give 0.
	 */
	public int getPushImageType() {
		int i = 0;
		if (TextUtils.isEmpty(pushGuideDlgArgs)) {
			return i;
		}
		try {
			int type = new JSONObject(pushGuideDlgArgs).optInt("image_type", 0);
			Logger.debug("push_guide", "type : " + type);
			i = type;
		} catch (JSONException e) {
			Logger.info("push_guide", e.getMessage(), e);
		}
		return i;
	}

	/**
	 * 1 is the default mode. In the local test channel, useInfoStructure off gives 0; elsewhere a
	 * stored main structure of 1 gives 0. The result is memoized, so a later change shows up only
	 * after a call with recompute true.
	 */
	public int getInfoStructureMode(boolean recompute) {
		int i = 1;
		int j = cachedInfoStructureMode;
		if ((recompute) || (j == -1)) {
			if (isLocalTestChannel()) {
				if (!isUseInfoStructure())
					i = 0;
			} else if (getMainInfoStructure() == 1) {
				i = 0;
			}
			cachedInfoStructureMode = i;
			j = i;
		}
		return j;
	}

	public String buildAppUrl(String url) {
		return ThemeUrlUtils.convert(url, isNightMode());
	}

	public String getExtraString(String key)
	{
		return extraStrings.get(key);
	}

	public void incrementPushDlgShowCount() {
		pushDlgShowCount = (1 + pushDlgShowCount);
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putInt("push_dlg_show_count", pushDlgShowCount);
		SpEditorUtils.apply(editor);
	}

	public void setDislikeReadingShown(boolean shown) {
		this.hasShowDislikeReadingDlg = shown;
		SharedPreferences.Editor editor = getAppPreferences(mContext).edit();
		editor.putBoolean("has_show_dislike_reading_dlg", this.hasShowDislikeReadingDlg);
		SpEditorUtils.apply(editor);
	}

	/**
	 * Does nothing unless shouldShowPushGuide agrees. It fetches the interest text on a background
	 * ThreadPlus named push_interest.
	 */
	public void tryShowPushInterest() {
		if(!shouldShowPushGuide())
			return;
		// refetch the interest text when it is missing or older than five days
		if (StringUtils.isEmpty(pushInterestText)
				|| System.currentTimeMillis() > 432000000L + pushInterestPullLast)
			new ThreadPlus(new FetchDescTask(
					this), "push_interest", true).start();
	}

	public void removeExtraString(String key)
	{
		extraStrings.remove(key);
	}

	public String getPushInterestText() {
		return pushInterestText;
	}

	public void setVideoResolutionLabel(String label) {
		videoResolutionLabel = label;
	}

	public boolean isAppForegroundState() {
		return isAppForeground;
	}

	public String getPendingTag() {
		return pendingTag;
	}

	public String getJsActlogUrl() {
		return jsActlogUrl;
	}

	/**
	 * applyRemoteSettings resets retry_net_timeout_switch on every answer, so this follows the
	 * latest answer.
	 */
	public boolean isRetryNetTimeoutOn() {
		return this.retryNetTimeoutSwitch == 1;
	}

	public FeedListView getFeedActivity()
	{
		return feedActivityRef == null ? null : feedActivityRef.get();
	}

	/**
	 * Null when the feed view is gone or has no activity.
	 */
	public Activity getFeedHostActivity()
	{
		FeedListView feedListActivity = getFeedActivity();
		return feedListActivity == null ? null : feedListActivity.getActivity();
	}

	@Override
	public void onPauseCleanup()
	{
		super.onPauseCleanup();
		resetTrafficTimer();
	}

	public String getTemaiUrlList() {
		return temaiUrlList;
	}

	/**
	 * Timing and cached data for one category, identified by its final name. lastLoadTime drives
	 * isCategoryCacheFresh, and configTime drives invalidation in updateCategoryInterval. reset()
	 * zeroes everything except the name.
	 */
	private static class CategoryState {
		public int refreshCount;
		public long lastLoadTime;
		public long configTime;
		public long lastFetchTime;
		public long lastSyncTime;
		public long lastCheckTime;
		public String cachedPayload;
		public String cachedExtra;
		public final String categoryName;

		public CategoryState(String categoryName) {
			this.categoryName = categoryName;
		}

		public void reset() {
			refreshCount = 0;
			lastLoadTime = 0L;
			configTime = 0L;
			lastFetchTime = 0L;
			lastSyncTime = 0L;
			lastCheckTime = 0L;
			cachedPayload = null;
			cachedExtra = null;
		}
	}

	// ---- switches the feed, detail, video and ad code read: server settings (kept for this
	// process, applied again from the stored settings on the next launch), the user's choices
	// (app prefs) and per-session state ----

	private boolean appAdDownloadEnabled = true;
	private boolean downloadProgressEnabled = true;
	private boolean adDownloadBarEnabled = false;
	private boolean concernPageEnabled = false;
	/**
	 * Empty until a settings answer carries ad_source_types.
	 */
	private int[] adSourceTypes = new int[0];
	private String adMetaJsConfig = "";
	private int webSettingsPref = 0;
	private boolean videoSwitchEnabled = false;
	private boolean mobileAutoPlayAllowed = false;
	private boolean videoPlayerFlagOff = false;
	private int playTimeoutSwitch = 0;
	private int playTimeoutSeconds = 15;
	private boolean patchAdClickToLanding = false;
	private boolean videoDebugInfoEnabled = false;
	private boolean refreshTypeValid = false;
	private boolean searchIconAbTest = false;
	private long defaultRefreshSeconds = 1800;
	private boolean clearCacheEnabled = true;
	private boolean favorLoginPopupEnabled = true;
	private boolean favorLoginBannerEnabled = true;
	private boolean taobaoSdkEnabled = false;
	private boolean jdSdkEnabled = false;
	private boolean keplerSdkEnabled = false;
	private boolean progressEnabled = true;

	/** Debug overrides of a cell's cell_flag / cell_layout_style (0 = as the server sent). */
	public int feedSwitchMode = 0;
	public int feedRefreshMode = 0;

	private boolean allowPlayWithMobile = false;
	private boolean forceRefresh = false;
	private long quickLaunchTime = 0L;
	private long favorTime = 0L;
	private int confirmState = 0;
	private boolean favorEnabled = false;
	private int adExposureCount = 0;
	private long headlineRefreshTime = 0L;
	/**
	 * Fixed when this object is built, so it marks when the app data came up in this process.
	 */
	private final long launchTime = System.currentTimeMillis();
	private final Map<String, Long> categoryShowTimes = new HashMap<String, Long>();
	private final Map<String, String> selectedKeys = new HashMap<String, String>();

	/**
	 * The server switches above, from one settings answer (keys it lacks keep their value).
	 */
	void applyClientSwitches(JSONObject settings) {
		// A null answer changes nothing.
		if (settings == null) {
			return;
		}
		// Each switch takes the server int, with its current value as the fallback, so a missing
		// key keeps it; any positive value means on. For example, app_ad_download_enabled 2 turns
		// it on and 0 turns it off.
		appAdDownloadEnabled = settings.optInt("app_ad_download_enabled", appAdDownloadEnabled ? 1 : 0) > 0;
		downloadProgressEnabled = settings.optInt("download_progress_enabled", downloadProgressEnabled ? 1 : 0) > 0;
		adDownloadBarEnabled = settings.optInt("ad_download_bar_enabled", adDownloadBarEnabled ? 1 : 0) > 0;
		concernPageEnabled = settings.optInt("use_concern_page", concernPageEnabled ? 1 : 0) > 0;
		// A present array replaces the whole list; optInt gives 0 for an entry that is not a
		// number.
		org.json.JSONArray sources = settings.optJSONArray("ad_source_types");
		if (sources != null) {
			int[] types = new int[sources.length()];
			for (int i = 0; i < types.length; i++) {
				types[i] = sources.optInt(i);
			}
			adSourceTypes = types;
		}
		adMetaJsConfig = settings.optString("ad_meta_js", adMetaJsConfig);
		webSettingsPref = settings.optInt("web_settings", webSettingsPref);
		videoSwitchEnabled = settings.optInt("video_switch", videoSwitchEnabled ? 1 : 0) > 0;
		mobileAutoPlayAllowed = settings.optInt("video_auto_play_mobile", mobileAutoPlayAllowed ? 1 : 0) > 0;
		videoPlayerFlagOff = settings.optInt("video_player_flag_off", videoPlayerFlagOff ? 1 : 0) > 0;
		playTimeoutSwitch = settings.optInt("video_play_timeout_switch", playTimeoutSwitch);
		playTimeoutSeconds = settings.optInt("video_play_timeout_seconds", playTimeoutSeconds);
		patchAdClickToLanding = settings.optInt("patch_ad_click_to_landing", patchAdClickToLanding ? 1 : 0) > 0;
		videoDebugInfoEnabled = settings.optInt("video_debug_info", videoDebugInfoEnabled ? 1 : 0) > 0;
		// Set from key presence alone, so any answer without refresh_type resets it to false.
		refreshTypeValid = settings.has("refresh_type");
		searchIconAbTest = settings.optInt("search_icon_ab_test", searchIconAbTest ? 1 : 0) > 0;
		defaultRefreshSeconds = settings.optLong("subscribe_refresh_seconds", defaultRefreshSeconds);
		clearCacheEnabled = settings.optInt("clear_cache_enabled", clearCacheEnabled ? 1 : 0) > 0;
		favorLoginBannerEnabled = settings.optInt("favor_login_banner", favorLoginBannerEnabled ? 1 : 0) > 0;
		taobaoSdkEnabled = settings.optInt("taobao_sdk_enabled", taobaoSdkEnabled ? 1 : 0) > 0;
		jdSdkEnabled = settings.optInt("jd_sdk_enabled", jdSdkEnabled ? 1 : 0) > 0;
		keplerSdkEnabled = settings.optInt("kepler_sdk_enabled", keplerSdkEnabled ? 1 : 0) > 0;
		progressEnabled = settings.optInt("web_read_progress", progressEnabled ? 1 : 0) > 0;
	}

	public boolean isAppAdDownloadEnabled() {
		return appAdDownloadEnabled;
	}

	/** Whether feed download ads show their download progress. */
	public boolean isDownloadProgressEnabled() {
		return downloadProgressEnabled;
	}

	public boolean isAdDownloadBarEnabled() {
		return adDownloadBarEnabled;
	}

	/** Whether a comment's user opens the concern (follow) page instead of the profile. */
	public boolean useConcernPage() {
		return concernPageEnabled;
	}

	/** The ad app launchers (AppLauncherRegistry types) an ad page may open, in order. */
	public int[] getAdSourceTypes() {
		return adSourceTypes;
	}

	/** The ad meta script template a detail page with an ad runs once loaded ("" = none). */
	public String getAdMetaJsConfig() {
		return adMetaJsConfig;
	}

	/** Bit flags of web view settings for detail pages (0 = defaults). */
	public int getWebSettingsPref() {
		return webSettingsPref;
	}

	public boolean isVideoSwitchEnabled() {
		return videoSwitchEnabled;
	}

	/** Whether feed videos may start by themselves on a mobile network. */
	public boolean isMobileAutoPlayAllowed() {
		return mobileAutoPlayAllowed;
	}

	/** True stops the player from retrying with its fallback after failures. */
	public boolean isVideoPlayerFlagOff() {
		return videoPlayerFlagOff;
	}

	/** Positive: a video that does not start within getPlayTimeoutSeconds() reports a timeout. */
	public int getPlayTimeoutSwitch() {
		return playTimeoutSwitch;
	}

	public int getPlayTimeoutSeconds() {
		return playTimeoutSeconds;
	}

	/** Whether a click on a patch (in-video) ad opens its landing page. */
	public boolean isPatchAdClickToLanding() {
		return patchAdClickToLanding;
	}

	public boolean isVideoDebugInfoEnabled() {
		return videoDebugInfoEnabled;
	}

	/** Whether the server sent a refresh type (the refresh tips follow it). */
	public boolean isRefreshTypeValid() {
		return refreshTypeValid;
	}

	public boolean isSearchIconAbTest() {
		return searchIconAbTest;
	}

	/** Seconds between refreshes of the subscription lists (SubscribeManager clamps it). */
	public long getDefaultRefreshSeconds() {
		return defaultRefreshSeconds;
	}

	public boolean isClearCacheEnabled() {
		return clearCacheEnabled;
	}

	public boolean isFavorLoginBannerEnabled() {
		return favorLoginBannerEnabled;
	}

	/** The favorites screen's login popup shows until the user dismisses it once (app prefs). */
	public boolean isFavorLoginPopupEnabled() {
		// Off when either the server switch or the stored user choice turns it off;
		// setFavorLoginPopupEnabled writes only the stored part.
		return favorLoginPopupEnabled && getAppPreferences(mContext).getBoolean("favor_login_popup", true);
	}

	public void setFavorLoginPopupEnabled(boolean enabled) {
		SpEditorUtils.apply(getAppPreferences(mContext).edit().putBoolean("favor_login_popup", enabled));
	}

	/** The favorites screen's login tip (app prefs). */
	public void setShowFavoriteLoginTip(boolean show) {
		SpEditorUtils.apply(getAppPreferences(mContext).edit().putBoolean("show_favorite_login_tip", show));
	}

	public boolean isShowFavoriteLoginTip() {
		return getAppPreferences(mContext).getBoolean("show_favorite_login_tip", true);
	}

	/** The shopping SDKs a JS bridge call may open (none is in this build unless switched on). */
	public boolean isTaobaoSdkEnabled() {
		return taobaoSdkEnabled;
	}

	public boolean isJdSdkEnabled() {
		return jdSdkEnabled;
	}

	public boolean isKeplerSdkEnabled() {
		return keplerSdkEnabled;
	}

	/** Whether web detail pages report and follow the reading progress (scroll position). */
	public boolean isProgressEnabled() {
		return progressEnabled;
	}

	/** Feed videos start muted until the user turns the sound on (app prefs). */
	public boolean isMute() {
		return getAppPreferences(mContext).getBoolean("video_mute", true);
	}

	public void setMute(boolean mute) {
		SpEditorUtils.apply(getAppPreferences(mContext).edit().putBoolean("video_mute", mute));
	}

	/** The user allowed playing videos on a mobile network (this session). */
	public boolean isAllowPlayWithMobile() {
		return allowPlayWithMobile;
	}

	public void setAllowPlayWithMobile(boolean allow) {
		allowPlayWithMobile = allow;
	}

	/** A detail page reloads its content once when this is set (the refresh button). */
	public boolean isForceRefresh() {
		return forceRefresh;
	}

	public void setForceRefresh(boolean force) {
		forceRefresh = force;
	}

	/** When a detail page was opened by a quick launch (ms). */
	public void setQuickLaunchTime(long time) {
		quickLaunchTime = time;
	}

	public long getQuickLaunchTime() {
		return quickLaunchTime;
	}

	/** When the user last favorited something (ms). */
	public void setFavorTime(long time) {
		favorTime = time;
	}

	public long getFavorTime() {
		return favorTime;
	}

	/** The picture detail's confirm dialog answer (1 = confirmed). */
	public void setConfirmState(int state) {
		confirmState = state;
	}

	public int getConfirmState() {
		return confirmState;
	}

	/** The user chose to log in from the "log in to favorite" prompt: favorite once logged in. */
	public void setFavorEnabled(boolean enabled) {
		favorEnabled = enabled;
	}

	public boolean isFavorEnabled() {
		return favorEnabled;
	}

	public boolean isUnloginFaverFirst() {
		return unloginFaverFirst;
	}

	/** Counts ads shown this session. */
	public void recordAdExposure() {
		adExposureCount++;
	}

	public int getAdExposureCount() {
		return adExposureCount;
	}

	/** A related article shown under a detail page: logged as a detail event. */
	public void recordRelatedImpression(long groupId, long relatedGroupId, long relatedItemId, int aggrType) {
		// The related item's ids and the source group go into the extra JSON; the event value is
		// the related group id.
		JSONObject extra = new JSONObject();
		try {
			extra.put("item_id", relatedItemId);
			extra.put("aggr_type", aggrType);
			extra.put("from_gid", groupId);
		} catch (Exception e) {
			// extra stays as built
		}
		AppLog.onEvent(mContext, "umeng", "detail", "related_impression", relatedGroupId, 0, extra);
	}

	/** The headline (__all__) tab refreshed now. */
	public void markHeadlineRefresh() {
		headlineRefreshTime = System.currentTimeMillis();
	}

	public long getHeadlineRefreshTime() {
		return headlineRefreshTime;
	}

	/** When this app process started (ms): the feed prefers its local cells right after it. */
	public long getDefaultHeartbeat() {
		return launchTime;
	}

	/** When a category's list was last shown (ms), by its refresh key. */
	public void setCategoryShowTime(String key, long time) {
		if (key != null) {
			categoryShowTimes.put(key, time);
		}
	}

	public long getCategoryShowTime(String key) {
		// 0 for a null key or a category never shown.
		Long time = key == null ? null : categoryShowTimes.get(key);
		return time == null ? 0L : time;
	}

	/** The cell key of the video last opened in a category. */
	public String getSelectedKey(String category) {
		return category == null ? null : selectedKeys.get(category);
	}

	public void setSelectedKey(String category, String cellKey) {
		if (category != null) {
			selectedKeys.put(category, cellKey);
		}
	}

	/** The settings screen's switch (1 on, 0 off), kept in the app prefs. */
	public void saveSwitchSetting(int value) {
		SpEditorUtils.apply(getAppPreferences(mContext).edit().putInt("setting_switch", value));
	}

	public int getSwitchSetting() {
		return getAppPreferences(mContext).getInt("setting_switch", 1);
	}

	/** A feed article this process holds, by its item key (null when gone). */
	public Article getArticle(String itemKey) {
		return itemKey == null ? null : feedItemCache.get(itemKey);
	}

	/** Where the feed keeps its "last read" marks. */
	public SharedPreferences getLastReadStore(Context context) {
		return context.getSharedPreferences("last_read", Context.MODE_PRIVATE);
	}

	/**
	 * A user's profile: the web profile page in the app's browser.
	 */
	public void openProfile(Context context, long userId, String name, String avatarUrl, String source, boolean fromDetail) {
		// Opens the profile page only for positive user ids; the name becomes the browser title
		// when present.
		if (context == null || userId <= 0) {
			return;
		}
		Intent intent = new Intent(context, com.ss.android.newmedia.activity.browser.BrowserActivity.class);
		intent.setData(android.net.Uri.parse(com.ss.android.common.util.ApiUrls.buildUrl("/2/user/profile/v3/?user_id=" + userId)));
		if (!StringUtils.isEmpty(name)) {
			intent.putExtra("title", name);
		}
		// Starting an activity from a non-activity context needs FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof android.app.Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
	}

	/** Update items' latest state this session (by item key): lists apply it when they bind. */
	public final Map<Long, com.ss.android.article.common.entity.state.ItemActionState> updateStatMap =
			new HashMap<Long, com.ss.android.article.common.entity.state.ItemActionState>();

	/**
	 * Records an update item's digg and counts as the detail page saw them.
	 */
	public void syncItemState(long id, boolean userDigg, int diggCount, int commentCount) {
		// Creates the entry on first sight, then overwrites the digg state and counts with the
		// detail page's values.
		com.ss.android.article.common.entity.state.ItemActionState state = updateStatMap.get(id);
		if (state == null) {
			state = new com.ss.android.article.common.entity.state.ItemActionState(id);
			updateStatMap.put(id, state);
		}
		state.digged = userDigg;
		state.diggCount = diggCount;
		state.commentCount = commentCount;
	}

	/**
	 * New counts for an item already tracked in updateStatMap (others are left untracked).
	 */
	public void updateItemCounts(Long id, int diggCount, int forwardCount, int commentCount) {
		// Ignores ids that are not already tracked, so only items recorded by syncItemState get
		// new counts.
		com.ss.android.article.common.entity.state.ItemActionState state = id == null ? null : updateStatMap.get(id);
		if (state != null) {
			state.diggCount = diggCount;
			state.forwardCount = forwardCount;
			state.commentCount = commentCount;
		}
	}

	/** The reader dismissed the answer page's comment overlay (app prefs). */
	public void setOverlayDismissed(boolean dismissed) {
		SpEditorUtils.apply(getAppPreferences(mContext).edit().putBoolean("overlay_dismissed", dismissed));
	}

	public boolean isOverlayDismissed() {
		return getAppPreferences(mContext).getBoolean("overlay_dismissed", false);
	}
}
