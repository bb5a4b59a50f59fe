/*
 * Holds feature settings as int, String, boolean and JSONObject fields, and turns them into typed
 * answers for the rest of the app. Ints are read as flags with differing rules: some mean on when
 * non-zero, some when positive, some only when exactly 1. Persistence and JSON updates are no-ops
 * here and are done by a subclass that overrides loadData, saveData and tryUpdateAppSetting. Four
 * feed flags are derived from the feed refresh JSON, but only when afterLoadAppSetting or
 * afterUpdateAppSetting runs. Settings for refreshing on back press are read from a JSON object on
 * every call, with fixed fallbacks when it is null.
 */
package com.ss.android.article.base.app.setting;

import android.content.SharedPreferences;
import android.support.annotation.Keep;

import com.bytedance.article.common.setting.ISettings;
import com.bytedance.article.common.setting.SettingKey;
import com.ss.android.common.util.ImmersedStatusBarHelper;

import org.json.JSONObject;

@Keep
public class AbSettings implements ISettings, ImmersedStatusBarHelper.Callback {
    /**
     * Fields marked with SettingKey are the ones the subclass reads, writes and updates; each is
     * given its own preference key there.
     */
    @SettingKey
    int mIsGalleryFlat;
    @SettingKey
    int mIsShowWatermark;
    @SettingKey
    int mIsVideoMultiResolutionEnabled;
    @SettingKey
    int mIsVideoDiagnosisEnabled;
    @SettingKey
    int mIsVideoRelatedButtonEnabled;
    @SettingKey
    int mIsVideoDetailRelatedBackStackEnabled;
    @SettingKey
    String mFollowGuideText;
    @SettingKey
    int mIsFollowPreload;
    @SettingKey
    int videoRecDetailAd;
    @SettingKey
    int mIsLoadImage4G;
    @SettingKey
    int mEnableArticleRecord;
    @SettingKey
    int mIsEnableImmeresedStatusBar;
    @SettingKey
    int mIsFeedBackWithVideoLog;
    @SettingKey
    int mTcpReadTimeOut;
    @SettingKey
    int mOpenVideoCdnStatistics;
    @SettingKey
    int mOpenVideoCdnIpEnable;
    @SettingKey
    int mIsTitleBold;
    @SettingKey
    int mVideoFixOnLineQuestionFlag;
    @SettingKey
    JSONObject mKeepNotificationSettings;
    @SettingKey
    int mFixLoadMore;
    @SettingKey
    String mRefreshGuideUrl;
    @SettingKey
    int mRefreshGuideInterval;
    @SettingKey
    int mUserRefreshGuideType;
    @SettingKey
    int mVideoFinishNewUI;
    @SettingKey
    int mPersisitVivoMultiWindow;
    @SettingKey
    int mVideoUseIpUrl;
    @SettingKey
    int mSwipeBackEnabled;
    @SettingKey
    boolean mShowSearchLayoutEnable;
    @SettingKey
    JSONObject mMainBackPressedRefreshSettings;
    @SettingKey
    JSONObject mFeedRefreshSettingsJson;
    /**
     * These four derived flags are not stored; their values come only from
     * parseFeedExperimentSetting or from these initial values.
     */
    protected boolean mFeedClearAllRefreshEnable = false;
    protected boolean mFeedLoadMoreNewData = false;
    protected boolean mFeedClearRefreshEnable = false;
    protected boolean mIsShowLastReadDocker = true;

    public AbSettings() {
    }

    /**
     * Left empty so subclasses can call super safely.
     */
    @Override
    public void loadData(SharedPreferences sp) {
    }

    @Override
    public void saveData(SharedPreferences.Editor editor) {
    }

    /**
     * Returns false, meaning nothing changed, so a subclass that starts from this result reports
     * only its own changes.
     */
    @Override
    public boolean tryUpdateAppSetting(JSONObject jsonObject) {
        return false;
    }

    public int getTcpReadTimeOut() {
        return this.mTcpReadTimeOut;
    }

    public boolean isOpenVideoCdnStatistics() {
        return this.mOpenVideoCdnStatistics != 0;
    }

    public boolean isOpenVideoIpEnable() {
        return this.mOpenVideoCdnIpEnable != 0;
    }

    public boolean isTitleBold() {
        // A positive value is needed, so -1 reads as off here but would read as on in the checks
        // that use != 0.
        return this.mIsTitleBold > 0;
    }

    public int getVideoFixONLineQuestionFlage() {
        return this.mVideoFixOnLineQuestionFlag;
    }

    public JSONObject getKeepNotificationSettings() {
        return this.mKeepNotificationSettings;
    }

    public int getRefreshGuideInterval() {
        return this.mRefreshGuideInterval;
    }

    public String getRefreshGuideUrl() {
        return this.mRefreshGuideUrl;
    }

    public int getUserRefreshGuideType() {
        return this.mUserRefreshGuideType;
    }

    public boolean isGalleryFlat() {
        return this.mIsGalleryFlat != 0;
    }

    public boolean isShowWaterMark() {
        // Only exactly 1 counts: a value of 2 turns watermark display off, while isGalleryFlat
        // would treat 2 as on.
        return this.mIsShowWatermark == 1;
    }

    public boolean isVideoMultiResolutionEnabled() {
        return this.mIsVideoMultiResolutionEnabled > 0;
    }

    public boolean isVideoDiagnosisEnabled() {
        return this.mIsVideoDiagnosisEnabled > 0;
    }

    public boolean isVideoDetailRelatedButtonEnabled() {
        return this.mIsVideoRelatedButtonEnabled > 0;
    }

    public boolean isVideoDetailRelatedBackStackEnabled() {
        return this.mIsVideoDetailRelatedBackStackEnabled > 0;
    }

    public String getFollowGuideText() {
        return this.mFollowGuideText;
    }

    public boolean isFollowPreload() {
        return this.mIsFollowPreload != 0;
    }

    public boolean videoRecForDetailAd() {
        return this.videoRecDetailAd > 0;
    }

    public boolean isLoadImage4G() {
        return this.mIsLoadImage4G > 0;
    }

    public boolean isEnableArticleRecord() {
        return this.mEnableArticleRecord != 0;
    }

    @Override
    public boolean isEnableImmersedStatusBar() {
        return this.mIsEnableImmeresedStatusBar > 0;
    }

    public boolean isEnableFeedBackWithVideoLog() {
        return this.mIsFeedBackWithVideoLog > 0;
    }

    public boolean isFixLoadMore() {
        return this.mFixLoadMore == 1;
    }

    public boolean isUseVideoFinishNewUI() {
        return this.mVideoFinishNewUI != 0;
    }

    public boolean isPersistVivoMultiWindow() {
        return this.mPersisitVivoMultiWindow != 0;
    }

    public boolean isVideoUseIpUrl() {
        return this.mVideoUseIpUrl != 0;
    }

    public boolean isSwipeBackEnabled() {
        return this.mSwipeBackEnabled == 1;
    }

    public int getBackPressedRefreshInterval() {
        // Defaults to 2000 both when there is no settings object and when it lacks
        // back_pressed_interval.
        return this.mMainBackPressedRefreshSettings != null?this.mMainBackPressedRefreshSettings.optInt("back_pressed_interval", 2000):2000;
    }

    public boolean isBackPressedRefreshEnable() {
        // With no settings object this reports enabled; with an object, a missing is_enable reads
        // as 0 and reports disabled.
        return this.mMainBackPressedRefreshSettings == null || this.mMainBackPressedRefreshSettings.optInt("is_enable") != 0;
    }

    public boolean isBackPressedIntervalStrategy() {
        // Needs a non-null object, the feature enabled, and back_pressed_strategy equal to 1 (its
        // default). Example: {"is_enable":1} gives true here and false from
        // isBackPressedMoveStrategy.
        return this.mMainBackPressedRefreshSettings != null && this.isBackPressedRefreshEnable() && this.mMainBackPressedRefreshSettings.optInt("back_pressed_strategy", 1) == 1;
    }

    public boolean isBackPressedMoveStrategy() {
        // Because && binds tighter than ||, this is true for a null object, or when the feature is
        // enabled and the strategy is not 1. For an object with is_enable 0, both strategy checks
        // return false.
        return this.mMainBackPressedRefreshSettings == null || this.isBackPressedRefreshEnable() && this.mMainBackPressedRefreshSettings.optInt("back_pressed_strategy", 1) != 1;
    }

    public boolean isShowSearchlayoutEnable() {
        return this.mShowSearchLayoutEnable;
    }

    /**
     * Does nothing when the JSON is null, so the four flags keep their previous values instead of
     * going back to their defaults. A missing key falls back to the second optInt argument; only
     * the value 1 sets a flag.
     */
    private void parseFeedExperimentSetting() {
        if(this.mFeedRefreshSettingsJson != null) {
            this.mFeedLoadMoreNewData = this.mFeedRefreshSettingsJson.optInt("load_more_new_data", 0) == 1;
            this.mFeedClearRefreshEnable = this.mFeedRefreshSettingsJson.optInt("refresh_clear_enable", 0) == 1;
            this.mIsShowLastReadDocker = this.mFeedRefreshSettingsJson.optInt("is_show_last_read_docker", 1) == 1;
            this.mFeedClearAllRefreshEnable = this.mFeedRefreshSettingsJson.optInt("refresh_clear_all_enable", 0) == 1;
        }

    }

    public boolean isFeedLoadMoreNewData() {
        return this.mFeedLoadMoreNewData;
    }

    public boolean isFeedClearRefreshEnable() {
        return this.mFeedClearRefreshEnable;
    }

    public boolean isFeedClearAllRefreshEnable() {
        return this.mFeedClearAllRefreshEnable;
    }

    public boolean isFeedShowLastReadDocker() {
        return this.mIsShowLastReadDocker;
    }

    /**
     * Call after loadData so the feed flags match the JSON just read from preferences.
     */
    public void afterLoadAppSetting() {
        this.parseFeedExperimentSetting();
    }

    /**
     * Call after tryUpdateAppSetting; a new feed refresh JSON has no effect on the flags until
     * this runs.
     */
    public void afterUpdateAppSetting() {
        this.parseFeedExperimentSetting();
    }
}
