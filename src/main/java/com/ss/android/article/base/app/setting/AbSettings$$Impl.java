/*
 * Keeps a set of app feature settings in step between three places: in-memory fields,
 * SharedPreferences, and a JSON object of setting values. loadData fills the fields from
 * preferences, saveData writes the same keys back, and tryUpdateAppSetting copies values from
 * incoming JSON, reporting whether anything changed. Each override calls its superclass version
 * first, so keys handled higher up are processed before the ones listed here. JSON-object settings
 * are stored in preferences as their string form and parsed back on load; the empty string means
 * "no object stored". Callers would normally save after tryUpdateAppSetting returns true, so
 * preferences match the fields.
 */
package com.ss.android.article.base.app.setting;

import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Keeping this class stops code shrinking from removing or renaming it, so it can still be found
 * at runtime.
 */
@Keep
public class AbSettings$$Impl extends AbSettings {
    // Compares two values by their string form; null only equals null.
    private boolean jsonEquals(Object obj1, Object obj2) {
        boolean secondIsNull = false;
        // Covers the same instance and the case where both are null, so the later toString call is
        // never reached with two nulls.
        if (obj1 == obj2) {
            return true;
        }
        boolean firstIsNull = obj1 == null;
        if (obj2 == null) {
            secondIsNull = true;
        }
        if (firstIsNull ^ secondIsNull) {
            return false;
        }
        // Both sides are non-null here. Two JSONObjects with the same keys added in a different
        // order can serialise differently and then count as unequal, so such a pair is reported as
        // a change.
        return obj1.toString().equals(obj2.toString());
    }

    /**
     * Reads each key with a fallback used when the key is missing; the keys and types must match
     * saveData exactly, or a saved value is ignored on the next load. The fallbacks differ from
     * the fields' Java defaults, for example 1 instead of 0 for several flags.
     */
    @Override
    public void loadData(SharedPreferences sharedPreferences) {
        super.loadData(sharedPreferences);
        this.mIsGalleryFlat = sharedPreferences.getInt("is_gallery_laied_flat", 0);
        this.mIsShowWatermark = sharedPreferences.getInt("is_show_watermark", 0);
        this.mIsVideoMultiResolutionEnabled = sharedPreferences.getInt("video_multi_resolution_enabled", 0);
        this.mIsVideoDiagnosisEnabled = sharedPreferences.getInt("video_play_diagnosis_enabled", 0);
        this.mIsVideoRelatedButtonEnabled = sharedPreferences.getInt("video_detail_comment_button_new", 0);
        this.mIsVideoDetailRelatedBackStackEnabled = sharedPreferences.getInt("video_detail_related_back_stack", 0);
        this.mFollowGuideText = sharedPreferences.getString("follow_tab_tips", "");
        this.mIsFollowPreload = sharedPreferences.getInt("is_follow_preload", 0);
        this.videoRecDetailAd = sharedPreferences.getInt("video_rec_detail_ad", 0);
        // A fresh install with no stored value gets 1 here, so isLoadImage4G reports true until a
        // setting update or save stores 0.
        this.mIsLoadImage4G = sharedPreferences.getInt("is_show_big_image_4g", 1);
        this.mEnableArticleRecord = sharedPreferences.getInt("article_read_position_enable", 1);
        this.mIsEnableImmeresedStatusBar = sharedPreferences.getInt("enable_lite_immersed_status_bar", 1);
        this.mIsFeedBackWithVideoLog = sharedPreferences.getInt("feed_back_with_video_log", 0);
        this.mTcpReadTimeOut = sharedPreferences.getInt("tcp_read_time_out", 0);
        this.mOpenVideoCdnStatistics = sharedPreferences.getInt("video_cdn_statistics", 0);
        this.mOpenVideoCdnIpEnable = sharedPreferences.getInt("video_cdn_module_enable", 0);
        this.mIsTitleBold = sharedPreferences.getInt("bold_font_flag", 0);
        this.mVideoFixOnLineQuestionFlag = sharedPreferences.getInt("open_video_fix_online_question", 1);
        String keepNotification = sharedPreferences.getString("keep_notification", "");
        // The empty string is what saveData writes for a null object, so on an empty value the
        // field keeps whatever it already held (null on a new instance).
        if (!TextUtils.isEmpty(keepNotification)) {
            // If the stored text is not valid JSON, the exception is swallowed and the field keeps
            // its previous value instead of becoming null.
            try {
                this.mKeepNotificationSettings = new JSONObject(keepNotification);
            } catch (JSONException ignored) {
            }
        }
        this.mFixLoadMore = sharedPreferences.getInt("fix_load_more", 1);
        this.mRefreshGuideUrl = sharedPreferences.getString("user_refresh_guide_url", "");
        this.mRefreshGuideInterval = sharedPreferences.getInt("user_refresh_guide_interval", 0);
        this.mUserRefreshGuideType = sharedPreferences.getInt("user_refresh_guide_type", 0);
        this.mVideoFinishNewUI = sharedPreferences.getInt("video_finish_new_ui", 1);
        this.mPersisitVivoMultiWindow = sharedPreferences.getInt("persist_vivo_multi_window", 1);
        this.mVideoUseIpUrl = sharedPreferences.getInt("video_use_ip_url", 0);
        this.mSwipeBackEnabled = sharedPreferences.getInt("is_gallery_up_return", 1);
        // This is the only boolean-typed preference here; reading it with getInt would throw if
        // the stored value is a boolean.
        this.mShowSearchLayoutEnable = sharedPreferences.getBoolean("tt_lite_show_search_layout", false);
        String refreshSettingStr = sharedPreferences.getString("tt_main_back_pressed_refresh_setting", "");
        if (!TextUtils.isEmpty(refreshSettingStr)) {
            try {
                this.mMainBackPressedRefreshSettings = new JSONObject(refreshSettingStr);
            } catch (JSONException ignored) {
            }
        }
        String feedExperimentSettings = sharedPreferences.getString("tt_feed_refresh_settings", "");
        // Same empty-string and parse-failure handling as the other JSON-object keys.
        if (!TextUtils.isEmpty(feedExperimentSettings)) {
            try {
                this.mFeedRefreshSettingsJson = new JSONObject(feedExperimentSettings);
            } catch (JSONException ignored) {
                // This catch is the last step of the method, so returning here has the same effect
                // as the empty catches above.
                return;
            }
        }
    }

    /**
     * Writes every field under the key loadData reads, with the same type, so a save followed by a
     * load gives back the same values.
     */
    @Override
    public void saveData(SharedPreferences.Editor editor) {
        super.saveData(editor);
        editor.putInt("is_gallery_laied_flat", this.mIsGalleryFlat);
        editor.putInt("is_show_watermark", this.mIsShowWatermark);
        editor.putInt("video_multi_resolution_enabled", this.mIsVideoMultiResolutionEnabled);
        editor.putInt("video_play_diagnosis_enabled", this.mIsVideoDiagnosisEnabled);
        editor.putInt("video_detail_comment_button_new", this.mIsVideoRelatedButtonEnabled);
        editor.putInt("video_detail_related_back_stack", this.mIsVideoDetailRelatedBackStackEnabled);
        editor.putString("follow_tab_tips", this.mFollowGuideText);
        editor.putInt("is_follow_preload", this.mIsFollowPreload);
        editor.putInt("video_rec_detail_ad", this.videoRecDetailAd);
        editor.putInt("is_show_big_image_4g", this.mIsLoadImage4G);
        editor.putInt("article_read_position_enable", this.mEnableArticleRecord);
        editor.putInt("enable_lite_immersed_status_bar", this.mIsEnableImmeresedStatusBar);
        editor.putInt("feed_back_with_video_log", this.mIsFeedBackWithVideoLog);
        editor.putInt("tcp_read_time_out", this.mTcpReadTimeOut);
        editor.putInt("video_cdn_statistics", this.mOpenVideoCdnStatistics);
        editor.putInt("video_cdn_module_enable", this.mOpenVideoCdnIpEnable);
        editor.putInt("bold_font_flag", this.mIsTitleBold);
        editor.putInt("open_video_fix_online_question", this.mVideoFixOnLineQuestionFlag);
        // A null object is stored as the empty string, which loadData treats as "nothing stored".
        editor.putString("keep_notification", this.mKeepNotificationSettings == null ? "" : this.mKeepNotificationSettings.toString());
        editor.putInt("fix_load_more", this.mFixLoadMore);
        editor.putString("user_refresh_guide_url", this.mRefreshGuideUrl);
        editor.putInt("user_refresh_guide_interval", this.mRefreshGuideInterval);
        editor.putInt("user_refresh_guide_type", this.mUserRefreshGuideType);
        editor.putInt("video_finish_new_ui", this.mVideoFinishNewUI);
        editor.putInt("persist_vivo_multi_window", this.mPersisitVivoMultiWindow);
        editor.putInt("video_use_ip_url", this.mVideoUseIpUrl);
        editor.putInt("is_gallery_up_return", this.mSwipeBackEnabled);
        editor.putBoolean("tt_lite_show_search_layout", this.mShowSearchLayoutEnable);
        editor.putString("tt_main_back_pressed_refresh_setting", this.mMainBackPressedRefreshSettings == null ? "" : this.mMainBackPressedRefreshSettings.toString());
        // The feed refresh JSON is saved raw; the flags derived from it in the superclass are not
        // stored, and are rebuilt from this string after loading.
        editor.putString("tt_feed_refresh_settings", this.mFeedRefreshSettingsJson == null ? "" : this.mFeedRefreshSettingsJson.toString());
    }

    /**
     * For each known key present in the JSON, compares the new value with the field and assigns it
     * only if it differs; keys not present leave their fields untouched. Returns true if the
     * superclass or any key here changed a field.
     */
    @Override
    public boolean tryUpdateAppSetting(JSONObject json) {
        int mIsEnableImmeresedStatusBarTemp;
        JSONObject newJson;
        String newString;
        // Starting from the superclass result means a change made there is still reported even if
        // no key below differs.
        boolean mIsUpdated = super.tryUpdateAppSetting(json);
        // has() is checked first because optInt returns 0 for a missing key, which would otherwise
        // overwrite the field with 0.
        if (json.has("is_gallery_laied_flat")) {
            // optInt gives 0 when the value cannot be read as a number. For example,
            // {"is_gallery_laied_flat": 1} with the field at 0 sets it to 1 and marks the result
            // as changed.
            int mIsGalleryFlatTemp = json.optInt("is_gallery_laied_flat");
            if (mIsGalleryFlatTemp != this.mIsGalleryFlat) {
                this.mIsGalleryFlat = mIsGalleryFlatTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("is_show_watermark")) {
            int mIsShowWatermarkTemp = json.optInt("is_show_watermark");
            if (mIsShowWatermarkTemp != this.mIsShowWatermark) {
                this.mIsShowWatermark = mIsShowWatermarkTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("video_multi_resolution_enabled")) {
            int mIsVideoMultiResolutionEnabledTemp = json.optInt("video_multi_resolution_enabled");
            if (mIsVideoMultiResolutionEnabledTemp != this.mIsVideoMultiResolutionEnabled) {
                this.mIsVideoMultiResolutionEnabled = mIsVideoMultiResolutionEnabledTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("video_play_diagnosis_enabled")) {
            int mIsVideoDiagnosisEnabledTemp = json.optInt("video_play_diagnosis_enabled");
            if (mIsVideoDiagnosisEnabledTemp != this.mIsVideoDiagnosisEnabled) {
                this.mIsVideoDiagnosisEnabled = mIsVideoDiagnosisEnabledTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("video_detail_comment_button_new")) {
            int mIsVideoRelatedButtonEnabledTemp = json.optInt("video_detail_comment_button_new");
            if (mIsVideoRelatedButtonEnabledTemp != this.mIsVideoRelatedButtonEnabled) {
                this.mIsVideoRelatedButtonEnabled = mIsVideoRelatedButtonEnabledTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("video_detail_related_back_stack")) {
            int mIsVideoDetailRelatedBackStackEnabledTemp = json.optInt("video_detail_related_back_stack");
            if (mIsVideoDetailRelatedBackStackEnabledTemp != this.mIsVideoDetailRelatedBackStackEnabled) {
                this.mIsVideoDetailRelatedBackStackEnabled = mIsVideoDetailRelatedBackStackEnabledTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("follow_tab_tips")) {
            String followGuideTextTemp = json.optString("follow_tab_tips");
            // optString never returns null, so calling equals on it is always possible; a field
            // that is still null never equals the new string, so the first update always assigns.
            if (!followGuideTextTemp.equals(this.mFollowGuideText)) {
                this.mFollowGuideText = followGuideTextTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("is_follow_preload")) {
            int mIsFollowPreloadTemp = json.optInt("is_follow_preload");
            if (mIsFollowPreloadTemp != this.mIsFollowPreload) {
                this.mIsFollowPreload = mIsFollowPreloadTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("video_rec_detail_ad")) {
            int videoRecDetailAdTemp = json.optInt("video_rec_detail_ad");
            if (videoRecDetailAdTemp != this.videoRecDetailAd) {
                this.videoRecDetailAd = videoRecDetailAdTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("is_show_big_image_4g")) {
            int mIsLoadImage4GTemp = json.optInt("is_show_big_image_4g");
            if (mIsLoadImage4GTemp != this.mIsLoadImage4G) {
                this.mIsLoadImage4G = mIsLoadImage4GTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("article_read_position_enable")) {
            int mEnableArticleRecordTemp = json.optInt("article_read_position_enable");
            if (mEnableArticleRecordTemp != this.mEnableArticleRecord) {
                this.mEnableArticleRecord = mEnableArticleRecordTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("enable_lite_immersed_status_bar")) {
            // This local is reused as scratch space for every int key from here on, whatever name
            // it has; each block overwrites it before reading it.
            mIsEnableImmeresedStatusBarTemp = json.optInt("enable_lite_immersed_status_bar");
            if (mIsEnableImmeresedStatusBarTemp != this.mIsEnableImmeresedStatusBar) {
                this.mIsEnableImmeresedStatusBar = mIsEnableImmeresedStatusBarTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("feed_back_with_video_log")) {
            mIsEnableImmeresedStatusBarTemp = json.optInt("feed_back_with_video_log");
            if (mIsEnableImmeresedStatusBarTemp != this.mIsFeedBackWithVideoLog) {
                this.mIsFeedBackWithVideoLog = mIsEnableImmeresedStatusBarTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("tcp_read_time_out")) {
            mIsEnableImmeresedStatusBarTemp = json.optInt("tcp_read_time_out");
            if (mIsEnableImmeresedStatusBarTemp != this.mTcpReadTimeOut) {
                this.mTcpReadTimeOut = mIsEnableImmeresedStatusBarTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("video_cdn_statistics")) {
            mIsEnableImmeresedStatusBarTemp = json.optInt("video_cdn_statistics");
            if (mIsEnableImmeresedStatusBarTemp != this.mOpenVideoCdnStatistics) {
                this.mOpenVideoCdnStatistics = mIsEnableImmeresedStatusBarTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("video_cdn_module_enable")) {
            mIsEnableImmeresedStatusBarTemp = json.optInt("video_cdn_module_enable");
            if (mIsEnableImmeresedStatusBarTemp != this.mOpenVideoCdnIpEnable) {
                this.mOpenVideoCdnIpEnable = mIsEnableImmeresedStatusBarTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("bold_font_flag")) {
            mIsEnableImmeresedStatusBarTemp = json.optInt("bold_font_flag");
            if (mIsEnableImmeresedStatusBarTemp != this.mIsTitleBold) {
                this.mIsTitleBold = mIsEnableImmeresedStatusBarTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("open_video_fix_online_question")) {
            mIsEnableImmeresedStatusBarTemp = json.optInt("open_video_fix_online_question");
            if (mIsEnableImmeresedStatusBarTemp != this.mVideoFixOnLineQuestionFlag) {
                this.mVideoFixOnLineQuestionFlag = mIsEnableImmeresedStatusBarTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("keep_notification")) {
            // optJSONObject returns null when the value is not a JSON object, so a present key
            // holding, say, a string or number sets the field to null, and saveData then stores
            // the empty string.
            newJson = json.optJSONObject("keep_notification");
            // Compared by string form through jsonEquals, so an object equal in content but
            // serialised differently still counts as a change.
            if (!jsonEquals(newJson, this.mKeepNotificationSettings)) {
                this.mKeepNotificationSettings = newJson;
                mIsUpdated = true;
            }
        }
        if (json.has("fix_load_more")) {
            // The same pattern as the other int keys: an absent key is skipped, a non-numeric
            // value reads as 0.
            mIsEnableImmeresedStatusBarTemp = json.optInt("fix_load_more");
            if (mIsEnableImmeresedStatusBarTemp != this.mFixLoadMore) {
                this.mFixLoadMore = mIsEnableImmeresedStatusBarTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("user_refresh_guide_url")) {
            newString = json.optString("user_refresh_guide_url");
            if (!newString.equals(this.mRefreshGuideUrl)) {
                this.mRefreshGuideUrl = newString;
                mIsUpdated = true;
            }
        }
        if (json.has("user_refresh_guide_interval")) {
            mIsEnableImmeresedStatusBarTemp = json.optInt("user_refresh_guide_interval");
            if (mIsEnableImmeresedStatusBarTemp != this.mRefreshGuideInterval) {
                this.mRefreshGuideInterval = mIsEnableImmeresedStatusBarTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("user_refresh_guide_type")) {
            mIsEnableImmeresedStatusBarTemp = json.optInt("user_refresh_guide_type");
            if (mIsEnableImmeresedStatusBarTemp != this.mUserRefreshGuideType) {
                this.mUserRefreshGuideType = mIsEnableImmeresedStatusBarTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("video_finish_new_ui")) {
            mIsEnableImmeresedStatusBarTemp = json.optInt("video_finish_new_ui");
            if (mIsEnableImmeresedStatusBarTemp != this.mVideoFinishNewUI) {
                this.mVideoFinishNewUI = mIsEnableImmeresedStatusBarTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("persist_vivo_multi_window")) {
            mIsEnableImmeresedStatusBarTemp = json.optInt("persist_vivo_multi_window");
            if (mIsEnableImmeresedStatusBarTemp != this.mPersisitVivoMultiWindow) {
                this.mPersisitVivoMultiWindow = mIsEnableImmeresedStatusBarTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("video_use_ip_url")) {
            mIsEnableImmeresedStatusBarTemp = json.optInt("video_use_ip_url");
            if (mIsEnableImmeresedStatusBarTemp != this.mVideoUseIpUrl) {
                this.mVideoUseIpUrl = mIsEnableImmeresedStatusBarTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("is_gallery_up_return")) {
            mIsEnableImmeresedStatusBarTemp = json.optInt("is_gallery_up_return");
            if (mIsEnableImmeresedStatusBarTemp != this.mSwipeBackEnabled) {
                this.mSwipeBackEnabled = mIsEnableImmeresedStatusBarTemp;
                mIsUpdated = true;
            }
        }
        if (json.has("tt_lite_show_search_layout")) {
            // optBoolean yields false for a value it cannot read as a boolean, so such a value
            // turns the flag off if it was on.
            boolean newShowSearchLayoutEnable = json.optBoolean("tt_lite_show_search_layout");
            if (newShowSearchLayoutEnable != this.mShowSearchLayoutEnable) {
                this.mShowSearchLayoutEnable = newShowSearchLayoutEnable;
                mIsUpdated = true;
            }
        }
        if (json.has("tt_main_back_pressed_refresh_setting")) {
            // Same object handling as keep_notification: a non-object value clears the field to
            // null.
            newJson = json.optJSONObject("tt_main_back_pressed_refresh_setting");
            if (!jsonEquals(newJson, this.mMainBackPressedRefreshSettings)) {
                this.mMainBackPressedRefreshSettings = newJson;
                mIsUpdated = true;
            }
        }
        if (json.has("tt_feed_refresh_settings")) {
            // This block only replaces the raw JSON; the feed flags derived from it change only
            // when afterUpdateAppSetting runs.
            newJson = json.optJSONObject("tt_feed_refresh_settings");
            if (!jsonEquals(newJson, this.mFeedRefreshSettingsJson)) {
                this.mFeedRefreshSettingsJson = newJson;
                mIsUpdated = true;
            }
        }
        // Tells the caller whether at least one field changed, for example whether the settings
        // need saving.
        return mIsUpdated;
    }
}
