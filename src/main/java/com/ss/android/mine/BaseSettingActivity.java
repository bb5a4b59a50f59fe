/*
 * Settings screen activity: init binds each row, reads the stored preferences from AppData and
 * shows them, and hands clicks to small listener classes in this package that call back into its
 * package-private methods. Four choice settings keep a list index here and a stored mode in
 * AppData, converted through the mapping tables. Every setter marks settingsChanged, and onPause
 * requests one settings sync for the batch. The activity registers with AppData and the account
 * manager in init and unregisters in onDestroy.
 */
package com.ss.android.mine;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.ColorFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.ss.android.account.AccountCallbackDelegate;
import com.ss.android.account.AccountManager2;
import com.ss.android.account.share.ClickThrottle;
import com.ss.android.account.tasks.AccountListener;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.app.cache.CacheSizeTask;
import com.ss.android.article.base.feature.settings.SettingsActionHelper;
import com.ss.android.article.base.feature.splash.SplashAdActivity;
import com.ss.android.article.base.imageutil.DebugChecker;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.dialog.ThemedDialog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.ui.view.SwitchButton;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.dialog.DialogHelper;
import com.ss.android.newmedia.BaseAppData;
import com.ss.android.newmedia.MediaAppData;
import com.ss.android.newmedia.activity.SwipeBackActivity;
import com.ss.android.newmedia.message.MessageSettings;
import com.ss.android.update.UpdateChecker;

import org.json.JSONObject;

public class BaseSettingActivity extends SwipeBackActivity implements AccountListener, SettingsActionHelper.SettingsActionListener, BaseAppData.CacheSizeListener, MediaAppData.SettingsCallback {
    /**
     * Each table converts a stored mode to a dialog index and back; every table is its own
     * inverse, so one lookup serves both directions. For fonts, stored 0 shows index 1, and
     * picking index 1 stores fontSizeMap[1] = 0.
     */
    static final int fontSizeMap[] = {1, 0, 2, 3};
    static final int refreshModeMap[] = {1, 0, 2};
    static final int bandwidthMap[] = {1, 0, 2};
    static final int commentModeMap[] = {2, 1, 0};

    /**
     * Static flag written only through setSettingsChanged; it is separate from the per-instance
     * settingsChanged.
     */
    private static boolean sSettingsChanged = false;
    TextView userInfoText;
    protected AppData appConfig;
    protected AccountManager2 accountManager;
    String versionName = "1.0";
    /**
     * Dirty flag set by each setter, applyNotifySetting and setPushEnabled; saveSettings clears it
     * when it requests a sync.
     */
    protected boolean settingsChanged = false;
    protected boolean pendingSave = false;
    private Context activityContext;

    /**
     * Indices into the matching label arrays, not stored modes; they start at 1 and init
     * overwrites each from AppData.
     */
    protected int fontSizeIndex = 1;
    protected int refreshIndex = 1;
    protected int bandwidthIndex = 1;
    protected int commentIndex = 1;
    private boolean notifyEnabled = false;
    /**
     * Together with firstResume, limits the splash check to the first resume of an instance opened
     * from a notification.
     */
    private boolean fromNotification = false;
    private boolean firstResume = true;
    protected String[] fontSizeLabels;
    protected String[] imageLoadLabels;
    protected String[] refreshLabels;
    protected String[] bandwidthLabels;
    protected String[] commentLabels;
    ColorFilter colorFilter;
    protected SwitchButton notifySwitch;
    protected SwitchButton messageSwitch;
    protected TextView fontSizeValue;
    protected TextView refreshValue;
    protected TextView bandwidthValue;
    protected TextView commentValue;
    protected TextView cacheSizeText;
    protected View updateBadge;
    //进入事件附带的扩展参数
    private String gdExtJson;
    SettingsActionHelper settingsHelper;
    private View fontSizeRow;
    private TextView fontSizeTitle;
    private View commentRow;
    private TextView commentTitle;
    private View refreshRow;
    private TextView refreshTitle;
    private View bandwidthRow;
    private TextView imageLoadLabel;
    private View settingRow1;
    private View settingRow2;
    private View settingRow3;
    private View settingRow4;
    private View settingRow5;
    private View settingRow6;
    private View settingRow7;
    private View settingRow8;
    private View messageRow;
    private View clearCacheRow;
    private View settingRow9;
    private View updateRow;
    private TextView clearCacheTitle;
    private TextView agreementLabel;
    private TextView appNameLabel;
    private TextView feedbackButton;
    private TextView messageTitle;
    private TextView notifySwitchLabel;
    private ViewGroup pushSection;
    private SwitchButton pushSwitch;
    private TextView pushSwitchLabel;
    private TextView updateLabel;
    private TextView versionLabel;
    private View logoutRow;
    /**
     * Tap gesture state shared by VersionTapListener and DebugTapListener; debugUnlocked stops the
     * version label gesture once debug info is on screen.
     */
    int tapCount = 0;
    long lastTapTime = 0;
    boolean debugUnlocked = false;

    @Override
    protected void init() {
        super.init();
        activityContext = this;
        // Registers with the account manager, the cache size notifier and AppData observers;
        // onDestroy removes the same three, so any added registration needs a matching removal
        // there.
        appConfig = AppData.getInstance3();
        accountManager = AccountManager2.getInstance();
        accountManager.addListener(this);
        colorFilter = AppData.getColorFilter();
        appConfig.addCacheSizeListener(this);
        //监听设置变化
        appConfig.addObserver(this);
        notifyEnabled = appConfig.isSwitchDomain();

        // The helper gets this activity in all three argument positions; the click handlers use
        // its checkUpdate, clearCache and showFeedback.
        settingsHelper = new SettingsActionHelper(this, this, this);

        Intent intent = getIntent();
        // Both launch extras are optional; without an intent the flag stays false and gdExtJson
        // stays null, so onResume logs with no extra JSON.
        if (intent != null) {
            fromNotification = intent.getBooleanExtra("from_notification", false);
            gdExtJson = intent.getStringExtra("gd_ext_json");
        }
        firstResume = true;

        mTitleView.setText(R.string.setting_title);

        agreementLabel = (TextView) findViewById(R.id.agreement_label);
        agreementLabel.setOnClickListener(new AgreementClickListener(this));
        appNameLabel = (TextView) findViewById(R.id.app_name_label);
        appNameLabel.setOnClickListener(versionClickListener);
        feedbackButton = (TextView) mTitleBar.findViewById(R.id.btn_right_desc);
        feedbackButton.setText(R.string.feedback);
        feedbackButton.setVisibility(View.VISIBLE);
        feedbackButton.setOnClickListener(feedbackClickListener);

        userInfoText = (TextView) findViewById(R.id.about_info);
        // An empty version name falls back to 1.0 for the version label.
        versionName = appConfig.getAppConfig().getVersionName();
        if (StringUtils.isEmpty(versionName)) {
            versionName = "1.0";
        }
        String version_info = appConfig.getVersionInfo();
        // On a local test channel the debug details replace the version info at once and the
        // gesture is pre-unlocked, so VersionTapListener ignores taps.
        if (DebugChecker.isLocalTestChannel(getApplicationContext())) {
            version_info = buildDebugInfo();
            debugUnlocked = true;
        }
        userInfoText.setText(version_info);
        userInfoText.setOnClickListener(debugClickListener);

        updateLabel = (TextView) findViewById(R.id.update_lable);
        updateLabel.setText(UpdateChecker.getInstance().hasUpdate() ? R.string.has_new_version : R.string.check_update);
        updateRow = findViewById(R.id.update_row);
        updateRow.setOnClickListener(new CheckVersionClickListener(this));

        cacheSizeText = (TextView) findViewById(R.id.cache_size);
        clearCacheTitle = (TextView) findViewById(R.id.clear_cache);
        clearCacheRow = findViewById(R.id.clear_cache_row);
        clearCacheRow.setOnClickListener(new ClearCacheClickListener(this));
        // The row is hidden, not removed, so its listener stays set.
        if (!appConfig.isClearCacheEnabled()) {
            clearCacheRow.setVisibility(View.GONE);
        }
        updateBadge = findViewById(R.id.update_badge);

        versionLabel = (TextView) findViewById(R.id.version_label);
        versionLabel.setText(versionName);

        settingRow9 = findViewById(R.id.setting_row9);
        notifySwitch = (SwitchButton) findViewById(R.id.notify_switch);
        notifySwitchLabel = (TextView) findViewById(R.id.notify_switch_title);
        notifySwitch.setChecked(appConfig.isShowAbstract());
        notifySwitch.setOnCheckStateChangeListener(new PushSwitchListener(this));

        pushSection = (ViewGroup) findViewById(R.id.push_section);
        pushSwitch = (SwitchButton) findViewById(R.id.push_switch);
        pushSwitchLabel = (TextView) findViewById(R.id.push_switch_title);
        if (!appConfig.isRefreshButtonEnabled()) {
            pushSection.setVisibility(View.GONE);
        } else {
            // A negative stored value is treated as 1, so -1 starts the switch checked and 0
            // starts it unchecked.
            int buttonRefreshSetByuser = appConfig.getButtonRefreshSetByUser();
            buttonRefreshSetByuser = buttonRefreshSetByuser < 0 ? 1 : buttonRefreshSetByuser;
            pushSwitch.setChecked(buttonRefreshSetByuser > 0);
            pushSwitch.setOnCheckStateChangeListener(new SettingSwitchPersistListener(this));
        }

        fontSizeTitle = (TextView) findViewById(R.id.font_size_title);
        fontSizeRow = findViewById(R.id.font_size_row);
        fontSizeValue = (TextView) findViewById(R.id.font_size_value);
        fontSizeRow.setOnClickListener(new FontSizeClickListener(this));
        // Labels must be loaded before updateFontSizeText, which indexes them with fontSizeIndex.
        fontSizeLabels = getResources().getStringArray(R.array.font_size_array);
        int mode = appConfig.getFontSizeMode();
        // An out-of-range stored mode falls back to 0 before mapping; a stored 7 therefore shows
        // index fontSizeMap[0] = 1.
        if (mode < 0 || mode >= fontSizeMap.length) {
            mode = 0;
        }
        fontSizeIndex = fontSizeMap[mode];
        updateFontSizeText();

        commentTitle = (TextView) findViewById(R.id.comment_title);
        commentRow = findViewById(R.id.comment_row);
        commentValue = (TextView) findViewById(R.id.comment_value);
        commentRow.setOnClickListener(new CommentClickListener(this));
        // The row is hidden for one particular channel name; any exception while reading the
        // channel is swallowed and the row stays visible.
        try {
            if ("lenovo".equals(appConfig.getAppConfig().getChannel())) {
                commentRow.setVisibility(View.GONE);
            }
        } catch (Exception e) {
        }
        // Same clamp as for font size; stored 0 maps to comment index 2 and stored 2 to index 0.
        mode = appConfig.getListCommentMode();
        if (mode < 0 || mode >= commentModeMap.length) {
            mode = 0;
        }
        commentLabels = getResources().getStringArray(R.array.comment_label_array);
        commentIndex = commentModeMap[mode];
        updateCommentText();

        refreshTitle = (TextView) findViewById(R.id.refresh_title);
        refreshRow = findViewById(R.id.refresh_row);
        refreshValue = (TextView) findViewById(R.id.refresh_value);
        refreshRow.setOnClickListener(new RefreshClickListener(this));
        refreshLabels = getResources().getStringArray(R.array.refresh_mode_array);
        mode = appConfig.getRefreshListMode();
        if (mode < 0 || mode >= refreshModeMap.length) {
            mode = 0;
        }
        refreshIndex = refreshModeMap[mode];
        updateRefreshText();

        imageLoadLabel = (TextView) findViewById(R.id.image_load_label);
        // The label switches between the 4G and Wi-Fi wording on an AB setting;
        // showBandwidthDialog picks its title the same way.
        if (appConfig.getAbSettings().isLoadImage4G()) {
            imageLoadLabel.setText(R.string.setting_4g_image_load_label);
        } else {
            imageLoadLabel.setText(R.string.setting_wifi_image_load_label);
        }
        bandwidthRow = findViewById(R.id.bandwidth_row);
        bandwidthValue = (TextView) findViewById(R.id.bandwidth_value);
        bandwidthRow.setOnClickListener(new BandwidthClickListener(this));
        bandwidthLabels = getResources().getStringArray(R.array.bandwidth_choice_array);
        mode = appConfig.getLoadImageMode();
        if (mode < 0 || mode >= bandwidthMap.length) {
            mode = 0;
        }
        bandwidthIndex = bandwidthMap[mode];
        updateBandwidthText();
        imageLoadLabels = getResources().getStringArray(R.array.load_image_array);

        messageRow = findViewById(R.id.push_message_row);
        messageTitle = (TextView) findViewById(R.id.message_title);
        messageSwitch = (SwitchButton) findViewById(R.id.message_switch);
        // This switch reflects MessageSettings, not AppData, and its changes go through
        // applyNotifySetting.
        messageSwitch.setChecked(MessageSettings.getInstance().isPushNotifyEnable());
        messageSwitch.setOnCheckStateChangeListener(new NotifySwitchListener(this));
        // The row is shown only when MessageSettings allows the notify setting for this app
        // context.
        if (MessageSettings.getInstance().isAllowSettingsNotifyEnable(getApplicationContext())) {
            messageRow.setVisibility(View.VISIBLE);
        } else {
            messageRow.setVisibility(View.GONE);
        }
        settingRow1 = findViewById(R.id.setting_row1);
        settingRow2 = findViewById(R.id.setting_row2);
        settingRow3 = findViewById(R.id.setting_row3);
        settingRow4 = findViewById(R.id.setting_row4);
        settingRow5 = findViewById(R.id.setting_row5);
        settingRow6 = findViewById(R.id.setting_row6);
        settingRow7 = findViewById(R.id.setting_row7);
        settingRow8 = findViewById(R.id.setting_row8);

        logoutRow = findViewById(R.id.logout_row);
        logoutRow.setOnClickListener(logoutClickListener);
        // Visibility is evaluated again in onAccountRefresh.
        updateLogoutVisibility();
    }

    public static void setSettingsChanged(boolean value) {
        sSettingsChanged = value;
    }

    /**
     * Stores the choice in MessageSettings right away and logs notify_on or notify_off; only the
     * AppData sync waits for saveSettings.
     */
    void applyNotifySetting(boolean en) {
        MessageSettings.getInstance().setNotifyEnabled(en);
        settingsChanged = true;
        if (en) {
            logSettingClick("notify_on");
        } else {
            logSettingClick("notify_off");
        }
    }

    final void onLogoutClick() {
        showSignOutConfirm();
    }

    private void updateLogoutVisibility() {
        // The row shows only for a logged-in account with a positive user id, so a logged-in state
        // with id 0 still hides it; runs in init and on every account refresh.
        if (accountManager != null && accountManager.isLoggedIn() && accountManager.getUserId() > 0) {
            logoutRow.setVisibility(View.VISIBLE);
        } else {
            logoutRow.setVisibility(View.GONE);
        }
    }

    /**
     * Appends uid, device id, both city names and both version codes to the version info, one per
     * line; returns null when appConfig or its version info is null.
     */
    String buildDebugInfo() {
        String debugInfo = null;
        if (appConfig != null && (debugInfo = appConfig.getVersionInfo()) != null) {
            debugInfo += "\nuid: " + AccountManager2.getInstance().getUserId();
            debugInfo += "\ndevice_id: " + AppLog.getDeviceId();
            debugInfo += "\nuser_city: " + appConfig.getLocalCityName();
            debugInfo += "\ncurrent_city: " + appConfig.getCurrentCityName();
            debugInfo += "\nmanifest_version: " + appConfig.getAppConfig().getUpdateVersionCode();
            debugInfo += "\napi_version: " + appConfig.getAppConfig().getVersionCode();
        }
        return debugInfo;
    }

    final void showClearCacheDialog() {
        // Cancel has no listener; the clear button goes to ClearCacheDialogListener, which calls
        // clearCache.
        ThemedDialog.Builder builder = DialogHelper.createBuilder(this);
        builder.setTitle(R.string.clear_cache);
        builder.setMessage(R.string.clear_cache_message);
        builder.setNegativeButton(R.string.cancel, null);
        builder.setPositiveButton(R.string.clear,
                clearCacheDialogListener);
        builder.setCancelable(true);
        builder.show();
    }

    final void onCheckVersionClick() {
        logSettingClick("check_version");
        settingsHelper.checkUpdate();
    }

    private void updateUpdateBadge() {
        // Shows the badge only when the update checker exists and reports an update; does nothing
        // once the activity is destroyed.
        if (!isDestroyed()) {
            UpdateChecker checker = UpdateChecker.getInstance();
            if (checker != null && checker.hasUpdate()) {
                updateBadge.setVisibility(View.VISIBLE);
            } else {
                updateBadge.setVisibility(View.GONE);
            }
        }
    }

    final void clearCache() {
        logSettingClick("clear_cache");
        settingsHelper.clearCache();
    }

    @Override
    public void onUpdateStatusChanged() {
        if (isViewValid()) {
            updateUpdateBadge();
        }
    }

    @Override
    public void onStateChanged() {
        updateUpdateBadge();
    }

    protected void setPushEnabled(int value) {
        // Values outside 0..1 are clamped to 0, so 1 means on and anything else off; AppData is
        // written, and settingsChanged set, only when the new state differs from isShowAbstract.
        if (value < 0 || value > 1) {
            value = 0;
        }
        boolean newState = value > 0;
        if (newState != appConfig.isShowAbstract()) {
            appConfig.setListMode(newState);
            settingsChanged = true;
        }
    }

    @Override
    public void onAccountRefresh(boolean success, int code) {
        updateLogoutVisibility();
    }

    @Override
    public void onCacheSizeChanged(int cacheType, long cacheSize) {
        // The cache type is ignored; the guard drops callbacks that arrive after destruction or
        // before cacheSizeText is bound.
        if (isDestroyed() || cacheSizeText == null) return;
        updateCacheSize(cacheSize);
    }

    void updateCacheSize(long cacheSize) {
        // When AppData reports the net check is not due, the text shows 0B whatever size was
        // passed in.
        if (!appConfig.isNetCheckDue()) {
            cacheSize = 0;
        }
        String cacheStr;
        // Negative means unknown and shows as a dash. Otherwise 1572864 bytes gives 1.50MB, 2048
        // gives 2.00KB and 500 gives 500B; the result is then placed into the setting_cache_format
        // string.
        if (cacheSize < 0) {
            cacheStr = " - ";
        } else {
            if (cacheSize >= 1024 * 1024) {
                cacheStr = String.format("%.2fMB", cacheSize / (1024.0f * 1024.0f));
            } else if (cacheSize >= 1024) {
                cacheStr = String.format("%.2fKB", cacheSize / 1024.0f);
            } else {
                cacheStr = String.format("%dB", cacheSize);
            }
        }

        String format = getString(R.string.setting_cache_format);
        cacheSizeText.setText(String.format(format, cacheStr));
    }

    /**
     * Every settings action is logged under more_tab with the given tag.
     */
    protected void logSettingClick(String tag) {
        AdEventTracker.onEvent(this, "more_tab", tag);
    }

    @Override
    public void onCacheRefreshRequested() {
        if (isViewValid() && appConfig != null) {
            // The check time is recorded before the calculation is queued, so it marks when the
            // refresh was requested.
            appConfig.setNetCheckTime(System.currentTimeMillis());
            CacheSizeTask task = new CacheSizeTask(this);
            appConfig.requestCalcCacheSize(task);
        }
    }

    protected void setFontSize(int mode) {
        // mode is a dialog index; out-of-range values are ignored with nothing logged or stored.
        // Picking index 0 logs font_small and stores fontSizeMap[0] = 1.
        if (mode >= 0 && mode < fontSizeMap.length) {
            if (mode == 0) {
                logSettingClick("font_small");
            } else if (mode == 1) {
                logSettingClick("font_middle");
            } else if (mode == 2) {
                logSettingClick("font_big");
            } else if (mode == 3) {
                logSettingClick("font_extra_large");
            }
            settingsChanged = true;
            fontSizeIndex = mode;
            appConfig.setFontSizeMode(fontSizeMap[fontSizeIndex]);
            updateFontSizeText();
        }
    }

    protected void saveSettings() {
        // Called from onPause. The flag is cleared on sync, so later pauses with no new change
        // request no further sync.
        if (isDestroyed()) {
            return;
        }
        if (settingsChanged) {
            settingsChanged = false;
            appConfig.requestSettingsSync();
            appConfig.showLocateCityIfNeeded(this);
        }
    }

    void setCommentMode(int mode) {
        // Index 0 logs list_comment_off and stores commentModeMap[0] = 2; index 2 stores 0.
        if (mode >= 0 && mode < commentModeMap.length) {
            if (mode == 0) {
                logSettingClick("list_comment_off");
            } else if (mode == 1) {
                logSettingClick("list_comment_friend");
            } else if (mode == 2) {
                logSettingClick("list_comment_all");
            }
            settingsChanged = true;
            commentIndex = mode;
            appConfig.setCommentMode(commentModeMap[mode]);
            updateCommentText();
        }
    }

    /**
     * Created with the activity and attached to the logout row in init; it opens the sign-out
     * confirmation through onLogoutClick.
     */
    private ClickThrottle logoutClickListener = new AccountClickListener(this);

    protected void showSignOutConfirm() {
        // The builder comes from the account callback delegate; only the positive button has a
        // listener, which leads to signOut.
        ThemedDialog.Builder b = AccountCallbackDelegate.getInstance().buildAlertDialog(this);
        b.setMessage(R.string.sign_out_confirm_message).setTitle(R.string.sign_out_confirm_title).setPositiveButton(R.string.sign_out,
                new SignOutDialogListener(this)).setNegativeButton(R.string.cancel, null).create().show();

    }

    void setBandwidthMode(int mode) {
        // Index 0 logs bandwidth_big and stores bandwidthMap[0] = 1 through setFlowMode; index 2
        // stores 2.
        if (mode >= 0 && mode < bandwidthMap.length) {
            if (mode == 0) {
                logSettingClick("bandwidth_big");
            } else if (mode == 1) {
                logSettingClick("bandwidth_normal");
            } else if (mode == 2) {
                logSettingClick("bandwidth_small");
            }
            settingsChanged = true;
            bandwidthIndex = mode;
            appConfig.setFlowMode(bandwidthMap[bandwidthIndex]);
            updateBandwidthText();
        }
    }

    protected void signOut() {
        // Without a network only a toast is shown and logout is not requested; otherwise the
        // sign-out event is logged before logout.
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtils.showToast(this, R.drawable.close_popup_textpage, R.string.ss_error_no_connections);
        } else {
            AdEventTracker.onEvent(this, "xiangping", "account_setting_signout");
            accountManager.logout();
        }
    }

    /**
     * Both listeners read and write tapCount, lastTapTime and debugUnlocked; the version one acts
     * until unlock, the debug one only after.
     */
    private View.OnClickListener versionClickListener = new VersionTapListener(this);
    private View.OnClickListener debugClickListener = new DebugTapListener(this);

    void setRefreshMode(int mode) {
        // Passes the stored mode, not the index: index 1 logs refresh_wifi and sends
        // refreshModeMap[1] = 0 to notifyFeedListener.
        if (mode >= 0 && mode < refreshModeMap.length) {
            if (mode == 0) {
                logSettingClick("refresh_auto");
            } else if (mode == 1) {
                logSettingClick("refresh_wifi");
            } else if (mode == 2) {
                logSettingClick("refresh_manual");
            }
            settingsChanged = true;
            refreshIndex = mode;
            appConfig.notifyFeedListener(refreshModeMap[mode]);
            updateRefreshText();
        }
    }

    /**
     * The dialog preselects the current index, and the choice goes to FontSizeDialogListener.
     */
    void showFontSizeDialog() {
        int selected = fontSizeIndex;
        ThemedDialog.Builder builder = DialogHelper.createBuilder(this);
        builder.setTitle(R.string.setting_font_size_subhead);
        builder.setSingleChoiceItems(R.array.font_size_array, selected, new FontSizeDialogListener(this));
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    /**
     * fontSizeIndex comes from fontSizeMap or a range-checked index, so it stays in 0..3; the
     * label array needs at least that many entries.
     */
    protected void updateFontSizeText() {
        fontSizeValue.setText(fontSizeLabels[fontSizeIndex]);
    }

    @Override
    protected int getDayBackgroundRes() {
        return R.color.setting_layout_bg_day;
    }

    @Override
    protected int getLayout() {
        return R.layout.setting_activity;
    }

    @Override
    protected int getNightBackgroundRes() {
        return R.color.setting_layout_bg_night;
    }

    void showCommentDialog() {
        // Preselects the current comment index; the pick goes to CommentModeDialogListener.
        int selected = commentIndex;
        ThemedDialog.Builder builder = DialogHelper.createBuilder(this);
        builder.setTitle(R.string.setting_comment_switch_title);
        builder.setSingleChoiceItems(R.array.comment_label_array, selected, new CommentModeDialogListener(this));
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    void updateCommentText() {
        commentValue.setText(commentLabels[commentIndex]);
    }

    void showBandwidthDialog() {
        int selected = bandwidthIndex;
        ThemedDialog.Builder builder = DialogHelper.createBuilder(this);
        // The title follows the same AB setting as the row label set in init.
        if (appConfig.getAbSettings().isLoadImage4G()) {
            builder.setTitle(R.string.setting_4g_image_load_label);
        } else {
            builder.setTitle(R.string.setting_wifi_image_load_label);
        }
        builder.setSingleChoiceItems(R.array.bandwidth_choice_array, selected, new BandwidthModeDialogListener(this));
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    void showRefreshDialog() {
        int selected = refreshIndex;
        ThemedDialog.Builder builder = DialogHelper.createBuilder(this);
        builder.setTitle(R.string.setting_refresh_title);
        builder.setSingleChoiceItems(R.array.refresh_mode_array, selected, new RefreshModeDialogListener(this));
        builder.setCancelable(true);
        builder.setNegativeButton(R.string.cancel, null);
        builder.show();
    }

    protected void updateBandwidthText() {
        bandwidthValue.setText(bandwidthLabels[bandwidthIndex]);
    }

    protected void updateRefreshText() {
        refreshValue.setText(refreshLabels[refreshIndex]);
    }

    private View.OnClickListener feedbackClickListener = new FeedbackClickListener(this);

    protected void updateCacheSizeDisplay() {
        if (isDestroyed() || cacheSizeText == null) return;
        // Until AppData reports the size as calculated, -1 is passed and the text shows a dash.
        if (appConfig.isCacheSizeCalculated()) {
            updateCacheSize(appConfig.getTotalCacheSize());
        } else {
            updateCacheSize(-1);
        }
    }

    private DialogInterface.OnClickListener clearCacheDialogListener = new ClearCacheDialogListener(this);

    @Override
    public void onBackPressed() {
        if (!isFinishing()) {
            Intent mainIntent = null;
            // The home intent is built only when this is the task root, and started after finish
            // so backing out of a root settings screen opens it instead of just closing the task.
            if (isTaskRoot()) {
                mainIntent = IntentUtils.buildHomeIntent(this, getPackageName());
            }
            finish();
            if (mainIntent != null) {
                startActivity(mainIntent);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (appConfig != null) {
            appConfig.removeCacheSizeListener(this);
            appConfig.removeObserver(this);
        }
        if (accountManager != null) {
            accountManager.removeListener(this);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pending changes are synced on every pause, not only when leaving the screen.
        saveSettings();
    }

    @Override
    protected void onResume() {
        super.onResume();
        JSONObject extJson = null;
        // Malformed extra JSON is ignored and the enter event is logged without it.
        if (!StringUtils.isEmpty(gdExtJson)) {
            try {
                extJson = new JSONObject(gdExtJson);
            } catch (Exception e) {

            }
        }
        // The enter event is logged on every resume, not only the first.
        AdEventTracker.onEvent(this, "more_tab", "enter", 0, 0, extJson);
        updateUpdateBadge();
        updateCacheSizeDisplay();
        // The splash check gets true only on the first resume of an instance launched from a
        // notification; firstResume is cleared right after.
        SplashAdActivity.startIfNeeded(this, firstResume && fromNotification);
        firstResume = false;
    }
}
