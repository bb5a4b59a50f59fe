/*
 * Builds the mine tab screen and keeps its header and entries in step with the signed-in account.
 * onCreateView inflates the layout and looks up its views. onActivityCreated then sets up the
 * account manager, image loaders and size values and binds one shared click listener to the
 * entries. onResume redraws the login state each time the tab returns. A login started here
 * records its platform, so onAccountRefresh, called back by the account manager, can log a
 * matching success event before it redraws; the loaders pause in onStop, resume in onResume and
 * are destroyed with the view, together with the account listener's removal.
 */
package com.ss.android.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.common.utility.ToastUtils;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.account.activity.AuthorizeActivity;
import com.ss.android.account.share.ClickThrottle;
import com.ss.android.account.tasks.AccountListener;
import com.ss.android.account.tasks.ContactsUploader;
import com.ss.android.account.v2.AccountServiceImpl;
import com.ss.android.account.v2.AccountService;
import com.ss.android.article.base.app.AppData;
import com.ss.android.image.ImageCache;
import com.ss.android.article.base.feature.feedback.FeedbackLauncher;
import com.ss.android.article.base.feature.message.MessageTabActvity;
import com.ss.android.article.base.imageutil.DebugChecker;
import com.ss.android.article.base.imageutil.SettingsLauncher;
import com.ss.android.article.base.ui.CircularImageView;
import com.ss.android.common.app.BaseFragment;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.image.ImageLoader;
import com.ss.android.newmedia.AppPushConfig;
import com.ss.android.ad.SplashAdManager;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * Added as an account listener in initData and removed in onDestroyView, so account callbacks
 * arrive between onActivityCreated and the view's teardown.
 */
public class MineFragment extends BaseFragment implements AccountListener, SplashAdManager.ConfigListener {
    private ImageLoader imageLoader;
    private ImageLoader avatarLoader;
    private HashMap<String, SoftReference<Drawable>> imageCache;
    private Resources resources;
    /**
     * One TaskInfo is shared by both image loaders and is cancelled in onDestroyView.
     */
    private TaskInfo networkHelper;
    private Activity hostActivity;
    private LayoutInflater layoutInflater;
    /**
     * Set in initData; refreshLoginState checks for null before using it.
     */
    private com.ss.android.account.AccountManager2 accountManager;
    private AccountService accountService;
    private boolean loginPending = false;
    /**
     * The platform of the login last started from this tab; onAccountRefresh reads it to choose
     * the success event and then resets it to null.
     */
    private String loginPlatform = null;
    /**
     * Screen width times 9/16, for example 607.5 px on a screen 1080 px wide.
     */
    private float headerHeight = 0.0f;
    private float screenWidth = 0.0f;
    /**
     * The smaller of spacingLarge and iconSize, computed in initData.
     */
    private float iconSpacing = 0.0f;
    /**
     * 15/92 of the screen width; spacingSmall below is 7/92 of it.
     */
    private float spacingLarge = 0.0f;
    private float spacingSmall = 0.0f;
    /**
     * 80 dp converted to pixels, for example 240 px on a display with density 3.
     */
    private float iconSize = 0.0f;
    private boolean isPendingRefresh = false;
    private View headerView;
    /**
     * Package-visible so MineImageLoadCallback can clear its background when an image arrives.
     */
    RelativeLayout headerLayout;
    private CircularImageView avatarView;
    private TextView userNameView;
    private LinearLayout loggedInLayout;
    private View loggedOutLayout;
    private ImageView loginEntryIcon;
    private ImageView weixinShareIcon;
    private ImageView mobileIcon;
    private View weixinEntry;
    private View mobileEntry;
    private View settingEntry;
    private TextView settingLabel;
    private ImageView settingIcon;
    private View subscriptionEntry;
    private View notificationEntry;
    private TextView notificationLabel;
    private ImageView avatarEntryIcon;
    private View favoriteEntry;
    private View feedbackEntry;
    private TextView feedbackLabel;
    private ImageView feedbackIcon;
    private View aboutEntry;
    private View settingsEntry;
    private TextView settingsLabel;
    private ImageView fontIcon;
    private View fontRow;
    private View longPressEntry;
    private TextView hiddenLabel;
    private ImageView hiddenIcon;
    private View hiddenEntry;
    /**
     * Package-visible, together with the two inputs below, so MineLongClickListener can show all
     * three on a long press.
     */
    View debugPanel;
    EditText hostInput;
    EditText portInput;
    /**
     * updateShareEntries hides the Weixin entries when this is null.
     */
    private IWXAPI wxApi;
    AppData articleApp;
    /**
     * A single SettingsClickListener instance, which bindClickListeners sets on every entry.
     */
    private ClickThrottle clickListener = new SettingsClickListener(this);

    /**
     * Needs an attached activity because it reads getActivity() and its resources. It registers
     * this fragment for account callbacks, builds two image loaders over one TaskInfo and one
     * ImageCache, and derives the layout sizes from the screen width.
     */
    private void initData() {
        this.hostActivity = getActivity();
        this.accountManager = com.ss.android.account.AccountManager2.getInstance();
        this.articleApp = AppData.getInstance();
        this.wxApi = this.articleApp.createWXAPI(getActivity());
        this.accountManager.addAccountListener(this);
        this.networkHelper = new TaskInfo();
        ImageCache cacheHelper = new ImageCache(this.hostActivity);
        this.resources = this.hostActivity.getResources();
        this.imageCache = new HashMap<>();
        int dimensionPixelSize = this.resources.getDimensionPixelSize(R.dimen.image_size);
        this.imageLoader = new ImageLoader(R.drawable.image_placeholder, this.networkHelper, cacheHelper, dimensionPixelSize, false, 0, false);
        int dimensionPixelSize2 = this.resources.getDimensionPixelSize(R.dimen.avatar_size);
        // The avatar loader takes the avatar_size dimension in two argument positions and a true
        // final flag, where the general loader passes 0 and false.
        this.avatarLoader = new ImageLoader(R.drawable.image_placeholder, this.networkHelper, cacheHelper, dimensionPixelSize2, false, dimensionPixelSize2, true);
        // Only the general loader gets this callback. refreshLoginState loads the avatar through
        // this loader, so a delivered avatar bitmap also clears the header background.
        this.imageLoader.setLoadCallback(new MineImageLoadCallback(this));
        DisplayMetrics displayMetrics = new DisplayMetrics();
        this.hostActivity.getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        this.iconSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 80.0f, displayMetrics);
        this.screenWidth = ToastUtils.getScreenWidth(this.hostActivity);
        // For example, 1080 px wide gives 1080 × 9 / 16 = 607.5 px.
        this.headerHeight = (this.screenWidth * 9.0f) / 16.0f;
        // split the screen width by fixed weights
        float f = 6.0f * 3.0f + (2.0f * 7.0f + 4.0f * 15.0f);
        // The weights sum to 18 + 14 + 60 = 92, so on a 1080 px screen spacingLarge is 15/92 ×
        // 1080 ≈ 176.1 px and spacingSmall is 7/92 × 1080 ≈ 82.2 px.
        this.spacingLarge = 15.0f / f * this.screenWidth;
        this.spacingSmall = 7.0f / f * this.screenWidth;
        // Caps the spacing at the icon size: 176.1 px against 240 px (80 dp at density 3) keeps
        // 176.1 px.
        this.iconSpacing = this.spacingLarge > this.iconSize ? this.iconSize : this.spacingLarge;
    }

    /**
     * Called from onCreateView only on the local test channel. It wires the long press that
     * reveals the debug panel and adds watchers to the host and port inputs.
     */
    private void bindListeners() {
        this.longPressEntry.setOnLongClickListener(new MineLongClickListener(this));
        this.hostInput.addTextChangedListener(new HostTextWatcher(this));
        this.portInput.addTextChangedListener(new PortTextWatcher(this));
    }

    /**
     * The Weixin entries show only with a WX API, the app installed and analyticsEnabled set. The
     * mobile entries follow pushAllowed.
     */
    private void updateShareEntries() {
        // Binding comes first and uses the views found by bindViews, so this runs only from
        // onActivityCreated, after onCreateView.
        bindClickListeners();
        // 1 only when all three conditions hold, otherwise 0; a null wxApi short-circuits before
        // isWXAppInstalled is called.
        int showWeixin = (this.wxApi == null || !this.wxApi.isWXAppInstalled() || !AppPushConfig.analyticsEnabled) ? 0 : 1;
        ToastUtils.setViewVisibility(this.weixinShareIcon, showWeixin != 0 ? View.VISIBLE : View.GONE);
        ToastUtils.setViewVisibility(this.weixinEntry, showWeixin != 0 ? View.VISIBLE : View.GONE);
        boolean showMobile = AppPushConfig.pushAllowed;
        ToastUtils.setViewVisibility(this.mobileIcon, showMobile ? View.VISIBLE : View.GONE);
        ToastUtils.setViewVisibility(this.mobileEntry, showMobile ? View.VISIBLE : View.GONE);
    }

    /**
     * Called from onResume and after each account refresh. It does nothing when initData has not
     * set the account manager yet or when the view is no longer valid.
     */
    private void refreshLoginState() {
        if (this.accountManager != null && isViewValid()) {
            if (this.accountManager.isLogin()) {
                ToastUtils.setViewVisibility(this.loggedInLayout, View.VISIBLE);
                ToastUtils.setViewVisibility(this.loggedOutLayout, View.GONE);
                // The avatar URL goes through imageLoader, so a delivered bitmap also reaches
                // MineImageLoadCallback.
                this.imageLoader.bindImage(this.avatarView, this.accountManager.getAvatarUrl());
                this.userNameView.setText(this.accountManager.getUserName());
            } else {
                ToastUtils.setViewVisibility(this.loggedInLayout, View.GONE);
                ToastUtils.setViewVisibility(this.loggedOutLayout, View.VISIBLE);
                checkAccountLogin();
            }
            refreshBindState();
        }
    }

    private void checkAccountLogin() {
        // nothing is done for a logged-in account here
        if (this.accountManager.isLogin()) {
        }
    }

    /**
     * Looks up every view once from the inflated layout; a null view leaves all of these fields
     * unset.
     */
    private void bindViews(View view) {
        if (view != null) {
            this.headerView = view.findViewById(R.id.header_view);
            this.headerLayout = (RelativeLayout) view.findViewById(R.id.header_layout);
            this.avatarView = (CircularImageView) view.findViewById(R.id.avatar_view);
            this.userNameView = (TextView) view.findViewById(R.id.user_name);
            this.loggedInLayout = (LinearLayout) view.findViewById(R.id.logged_in_layout);
            this.loggedOutLayout = view.findViewById(R.id.logged_out_layout);
            this.loginEntryIcon = (ImageView) view.findViewById(R.id.login_entry_icon);
            this.weixinShareIcon = (ImageView) view.findViewById(R.id.weixin_share_icon);
            this.mobileIcon = (ImageView) view.findViewById(R.id.mobile_icon);
            this.weixinEntry = view.findViewById(R.id.weixin_entry);
            this.mobileEntry = view.findViewById(R.id.mobile_entry);
            this.settingEntry = view.findViewById(R.id.setting_entry);
            this.settingLabel = (TextView) view.findViewById(R.id.setting_label);
            this.settingIcon = (ImageView) view.findViewById(R.id.setting_icon);
            this.subscriptionEntry = view.findViewById(R.id.subscription_entry);
            this.notificationEntry = view.findViewById(R.id.notification_entry);
            this.notificationLabel = (TextView) view.findViewById(R.id.notification_label);
            this.avatarEntryIcon = (ImageView) view.findViewById(R.id.avatar_entry_icon);
            this.favoriteEntry = view.findViewById(R.id.favorite_entry);
            this.feedbackEntry = view.findViewById(R.id.feedback_entry);
            this.feedbackLabel = (TextView) view.findViewById(R.id.feedback_label);
            this.feedbackIcon = (ImageView) view.findViewById(R.id.feedback_icon);
            this.aboutEntry = view.findViewById(R.id.about_entry);
            this.settingsEntry = view.findViewById(R.id.settings_entry);
            this.settingsLabel = (TextView) view.findViewById(R.id.settings_label);
            this.fontIcon = (ImageView) view.findViewById(R.id.font_icon);
            this.fontRow = view.findViewById(R.id.font_row);
            this.longPressEntry = view.findViewById(R.id.long_press_entry);
            this.hiddenLabel = (TextView) view.findViewById(R.id.hidden_label);
            this.hiddenIcon = (ImageView) view.findViewById(R.id.hidden_icon);
            this.hiddenEntry = view.findViewById(R.id.hidden_entry);
            this.debugPanel = view.findViewById(R.id.debug_panel);
            this.hostInput = (EditText) view.findViewById(R.id.host_input);
            this.portInput = (EditText) view.findViewById(R.id.port_input);
        }
    }

    private void refreshBindState() {
        // nothing is done for a logged-in account here
        if (this.accountManager.isLogin()) {
        }
    }

    /**
     * Does nothing when the fragment is detached. It logs a start event only for qzone_sns, mobile
     * and weixin, then launches the login screen.
     */
    void loginWithPlatform(String platform) {
        Context context = getActivity();
        if (context != null) {
            // Stored before launching so that onAccountRefresh can match the success event to this
            // platform.
            this.loginPlatform = platform;
            if ("qzone_sns".equals(this.loginPlatform)) {
                sendEvent("login_qzone");
            } else if ("mobile".equals(this.loginPlatform)) {
                sendEvent("login_mobile");
            } else if ("weixin".equals(this.loginPlatform)) {
                sendEvent("login_weixin");
            }
            // Mobile goes through AccountServiceImpl with source mine_tab. Every other platform opens
            // AuthorizeActivity with the name as the platform extra.
            if ("mobile".equals(this.loginPlatform)) {
                Bundle bundle = new Bundle();
                bundle.putString("extra_source", "mine_tab");
                AccountServiceImpl.getInstance().startLoginWithArgs(context, bundle);
                return;
            }
            Intent intent = new Intent(context, AuthorizeActivity.class);
            intent.putExtra("platform", platform);
            context.startActivity(intent);
        }
    }

    /**
     * Every event from this fragment is logged under the mine_tab category, with the given label.
     */
    private void sendEvent(String label) {
        AdEventTracker.onEvent(getActivity(), "mine_tab", label);
    }

    /**
     * Logs the favorite event and opens the favorites screen by class name; a call while detached
     * does nothing.
     */
    public void openFavorites() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            sendEvent("favorite");
            Intent intent = new Intent();
            intent.setClassName(activity, "com.ss.android.article.base.feature.favorite.FavoriteActivity");
            startActivity(intent);
        }
    }

    /**
     * Logs enter_notification and opens the message tab on its notify page; a call while detached
     * does nothing.
     */
    public void openNotifications() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            sendEvent("enter_notification");
            MessageTabActvity.start(activity, false, "notify");
        }
    }

    /**
     * Logs enter_setting and opens settings with the news argument; a call while detached does
     * nothing.
     */
    public void openSettings() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            sendEvent("enter_setting");
            SettingsLauncher.openSettings(activity, "news");
        }
    }

    public void openFeedback() {
        // Unlike the other open methods, this logs the event before the attachment check, so the
        // event is sent even when there is no activity.
        sendEvent("enter_feedback");
        FragmentActivity activity = getActivity();
        if (activity != null) {
            new FeedbackLauncher(activity, this).launch(false);
        }
    }

    /**
     * Inflates without attaching to the container and returns the view for the fragment to add.
     * The debug listeners are bound only on the local test channel.
     */
    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.layoutInflater = layoutInflater;
        View view = layoutInflater.inflate(R.layout.fragment_mine, viewGroup, false);
        bindViews(view);
        if (DebugChecker.isLocalTestChannel(getActivity())) {
            bindListeners();
        }
        return view;
    }

    @Override
    public void onConfigChanged() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Only a successful result for request 100 syncs the friends
        // state.
        if (requestCode == 100 && resultCode == Activity.RESULT_OK) {
            ContactsUploader.syncFriendsState(getActivity());
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        this.accountService = SingletonRegistry.get(AccountService.class);
    }

    /**
     * Ignores the callback once the view is gone. After a successful login it logs a success event
     * for qzone_sns, qq_weibo, sina_weibo or weixin; a mobile login gets none here.
     */
    @Override
    public void onAccountRefresh(boolean success, int messageId) {
        if (isViewValid()) {
            if (this.accountManager.isLogin()) {
                if ("qzone_sns".equals(this.loginPlatform)) {
                    sendEvent("login_qzone_success");
                } else if ("qq_weibo".equals(this.loginPlatform)) {
                    sendEvent("login_qq_success");
                } else if ("sina_weibo".equals(this.loginPlatform)) {
                    sendEvent("login_sina_success");
                } else if ("weixin".equals(this.loginPlatform)) {
                    sendEvent("login_weixin_success");
                }
            }
            // Cleared whether or not login succeeded, so a later refresh logs nothing for an older
            // platform.
            this.loginPlatform = null;
            refreshLoginState();
        }
    }

    /**
     * Called from updateShareEntries. All ten views share the one clickListener instance;
     * longPressEntry also gets its long-click listener separately in bindListeners.
     */
    public void bindClickListeners() {
        this.loginEntryIcon.setOnClickListener(this.clickListener);
        this.weixinShareIcon.setOnClickListener(this.clickListener);
        this.mobileIcon.setOnClickListener(this.clickListener);
        this.settingEntry.setOnClickListener(this.clickListener);
        this.notificationEntry.setOnClickListener(this.clickListener);
        this.feedbackEntry.setOnClickListener(this.clickListener);
        this.settingsEntry.setOnClickListener(this.clickListener);
        this.subscriptionEntry.setOnClickListener(this.clickListener);
        this.favoriteEntry.setOnClickListener(this.clickListener);
        this.longPressEntry.setOnClickListener(this.clickListener);
    }

    /**
     * Logs enter_follow and opens the subscription screen by class name; a call while detached
     * does nothing.
     */
    public void openFollowing() {
        FragmentActivity activity = getActivity();
        if (activity != null) {
            sendEvent("enter_follow");
            Intent intent = new Intent();
            intent.setClassName(activity, "com.ss.android.article.base.feature.main.SubscriptionActivity");
            startActivity(intent);
        }
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        super.onActivityCreated(bundle);
        // initData must run first, because updateShareEntries reads wxApi, which initData creates.
        initData();
        updateShareEntries();
    }

    @Override
    public void onStop() {
        super.onStop();
        // The null checks cover a stop before initData has built the loaders.
        if (this.imageLoader != null) {
            this.imageLoader.pause();
        }
        if (this.avatarLoader != null) {
            this.avatarLoader.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (this.imageLoader != null) {
            this.imageLoader.resume();
        }
        if (this.avatarLoader != null) {
            this.avatarLoader.resume();
        }
        // Redraws the header on every resume, so it shows the account state current at that
        // moment.
        refreshLoginState();
    }

    @Override
    public void onDestroyView() {
        // Tears down what initData set up. Both loaders are destroyed, the shared TaskInfo is
        // cancelled, and the account listener is removed to match addAccountListener.
        super.onDestroyView();
        if (this.imageLoader != null) {
            this.imageLoader.destroy();
        }
        if (this.avatarLoader != null) {
            this.avatarLoader.destroy();
        }
        if (this.networkHelper != null) {
            this.networkHelper.cancel();
        }
        if (this.accountManager != null) {
            this.accountManager.removeAccountListener(this);
        }
    }
}
