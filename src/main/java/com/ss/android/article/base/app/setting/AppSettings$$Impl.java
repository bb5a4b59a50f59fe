/*
 * Reads, writes and merges the concrete values of the AppSettings fields. tryUpdateAppSetting
 * folds a server JSON object into the fields and reports whether any of them changed. loadData
 * restores the stored fields from SharedPreferences, and saveData writes them back through an
 * editor under the same keys. The two first-refresh-tips fields are set only from JSON. They are
 * neither loaded nor saved here, so their values last only as long as this object.
 */
package com.ss.android.article.base.app.setting;

import android.content.SharedPreferences;
import android.support.annotation.Keep;
import android.text.TextUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Keep
public class AppSettings$$Impl extends AppSettings {

    @Override
    public boolean tryUpdateAppSetting(JSONObject json) {
        // ret starts false and becomes true as soon as one field takes a new value. The base
        // result is folded in first. The base call must still run even though the shown base
        // returns false, because it sets the signature-check flag as a side effect.
        boolean ret = false;
        if (super.tryUpdateAppSetting(json)) {
            ret = true;
        }

        // Each block touches its field only when the key is present, so keys left out of a partial
        // update keep their old values. A present key with a non-numeric value reads as 0 through
        // optInt and counts as a change if the field was non-zero.
        if (json.has("is_refresh_button_shown")) {
            int value = json.optInt("is_refresh_button_shown");
            if (value != this.mShowRefreshButton) {
                this.mShowRefreshButton = value;
                ret = true;
            }
        }
        if (json.has("wap_blank_monitor_seconds")) {
            int value = json.optInt("wap_blank_monitor_seconds");
            if (value != this.mWapMonitorSeconds) {
                this.mWapMonitorSeconds = value;
                ret = true;
            }
        }
        if (json.has("tt_show_custom_category_enable")) {
            // optBoolean gives false for anything but a boolean true or the string "true", so a
            // malformed value turns this flag off.
            boolean value = json.optBoolean("tt_show_custom_category_enable");
            if (value != this.showOnlyVideoCategory) {
                this.showOnlyVideoCategory = value;
                ret = true;
            }
        }
        if (json.has("disable_detail_web_view_animation")) {
            int value = json.optInt("disable_detail_web_view_animation");
            if (value != this.mDisableDetailWebViewAnimation) {
                this.mDisableDetailWebViewAnimation = value;
                ret = true;
            }
        }
        if (json.has("disable_detail_fragment_preload")) {
            int value = json.optInt("disable_detail_fragment_preload");
            if (value != this.mDisableDetailFragmentPreload) {
                this.mDisableDetailFragmentPreload = value;
                ret = true;
            }
        }
        if (json.has("contacts_collect_version")) {
            long value = json.optLong("contacts_collect_version");
            if (value != this.mUploadContactControl) {
                this.mUploadContactControl = value;
                ret = true;
            }
        }
        if (json.has("get_mobile_delay")) {
            int value = json.optInt("get_mobile_delay");
            if (value != this.mRequestMobileDelay) {
                this.mRequestMobileDelay = value;
                ret = true;
            }
        }

        if (json.has("login_entry_list")) {
            // optJSONArray gives null when the value is not an array. A key holding, say, an
            // object therefore clears the config to null and reports a change if a config was set.
            JSONArray array = json.optJSONArray("login_entry_list");
            // Arrays are compared by their text, not by reference, so an identical array from a
            // fresh response is not reported as a change.
            if (!jsonEquals(array, mThirdPartyLoginConfig)) {
                this.mThirdPartyLoginConfig = array;
                ret = true;
            }
        }

        if (json.has("disable_delay_finish")) {
            int value = json.optInt("disable_delay_finish");
            if (value != this.mDisableDelayFinish) {
                this.mDisableDelayFinish = value;
                ret = true;
            }
        }
        if (json.has("disable_detail_302_check")) {
            int value = json.optInt("disable_detail_302_check");
            if (value != this.mDisableDetail302Check) {
                this.mDisableDetail302Check = value;
                ret = true;
            }
        }

        if (json.has("large_image_dialog_repeat_enabled")) {
            int value = json.optInt("large_image_dialog_repeat_enabled");
            if (value != this.mLargeImageDialogController) {
                this.mLargeImageDialogController = value;
                ret = true;
            }
        }

        if (json.has("first_refresh_tips")) {
            int value = json.optInt("first_refresh_tips");
            if (value != this.mFirstRefreshTips) {
                this.mFirstRefreshTips = value;
                ret = true;
            }
        }

        if (json.has("first_refresh_tips_interval")) {
            int value = json.optInt("first_refresh_tips_interval");
            if (value != this.mFirstRefreshTipsInterval) {
                this.mFirstRefreshTipsInterval = value;
                ret = true;
            }
        }

        return ret;
    }

    /**
     * Two references to the same object, including two nulls, are equal, and exactly one null is
     * unequal. Otherwise the toString forms decide, so element order matters: ["a","b"] and
     * ["b","a"] are different.
     */
    private boolean jsonEquals(Object obj1, Object obj2) {
        boolean ret = false;

        if (obj1 == obj2) {
            return true;
        }

        // The XOR is true only when exactly one side is null. Past this line both are non-null, so
        // the toString calls cannot fail on null.
        if (obj1 == null ^ obj2 == null) {
            return false;
        }

        ret = obj1.toString().equals(obj2.toString());

        return ret;
    }

    @Override
    public void loadData(SharedPreferences prefs) {
        super.loadData(prefs);
        // Defaults for missing keys: the refresh button and large-image switches default to 1, the
        // category flag to true, and every other number to 0.
        mShowRefreshButton = prefs.getInt("is_refresh_button_shown", 1);
        mWapMonitorSeconds = prefs.getInt("wap_blank_monitor_seconds", 0);
        showOnlyVideoCategory = prefs.getBoolean("tt_show_custom_category_enable", true);
        mDisableDetailWebViewAnimation = prefs.getInt("disable_detail_web_view_animation", 0);
        mDisableDetailFragmentPreload = prefs.getInt("disable_detail_fragment_preload", 0);
        mUploadContactControl = prefs.getLong("contacts_collect_version", 0);
        mRequestMobileDelay = prefs.getInt("get_mobile_delay", 0);

        // An empty string is what saveData writes for a null config. That empty value, a missing
        // key and unparsable text all leave mThirdPartyLoginConfig as it was.
        String thirdPartyConfigStr = prefs.getString("login_entry_list", "");
        if (!TextUtils.isEmpty(thirdPartyConfigStr)) {
            try {
                JSONArray array = new JSONArray(thirdPartyConfigStr);
                mThirdPartyLoginConfig = array;
            } catch (JSONException e) {
                // ignore
            }
        }

        mDisableDelayFinish = prefs.getInt("disable_delay_finish", 0);
        mDisableDetail302Check = prefs.getInt("disable_detail_302_check", 0);
        mLargeImageDialogController = prefs.getInt("large_image_dialog_repeat_enabled", 1);
    }

    @Override
    public void saveData(SharedPreferences.Editor prefs) {
        // The base writes first, and the keys here match the ones loadData reads, so a save
        // followed by a load restores the same values.
        super.saveData(prefs);
        prefs.putInt("is_refresh_button_shown", mShowRefreshButton);
        prefs.putInt("wap_blank_monitor_seconds", mWapMonitorSeconds);
        prefs.putBoolean("tt_show_custom_category_enable", showOnlyVideoCategory);
        prefs.putInt("disable_detail_web_view_animation", mDisableDetailWebViewAnimation);
        prefs.putInt("disable_detail_fragment_preload", mDisableDetailFragmentPreload);
        prefs.putLong("contacts_collect_version", mUploadContactControl);
        prefs.putInt("get_mobile_delay", mRequestMobileDelay);
        // A null config is stored as "", which loadData skips, so null survives the round trip.
        prefs.putString("login_entry_list", mThirdPartyLoginConfig == null ? "" : mThirdPartyLoginConfig.toString());
        prefs.putInt("disable_delay_finish", mDisableDelayFinish);
        prefs.putInt("disable_detail_302_check", mDisableDetail302Check);
        prefs.putInt("large_image_dialog_repeat_enabled", mLargeImageDialogController);
    }
}
