/*
 * Holds app-wide switches and numbers that come from server settings, and exposes them through
 * typed accessors. The base loadData and saveData do nothing; the AppSettings$$Impl subclass
 * overrides them and tryUpdateAppSetting to merge JSON and persist the fields. The only key
 * handled here is the signature-check flag, which goes into a static field on UpdateConfig rather
 * than into this object.
 */
package com.ss.android.article.base.app.setting;

import android.content.SharedPreferences;
import android.support.annotation.Keep;

import com.bytedance.article.common.setting.ISettings;
import com.bytedance.article.common.setting.SettingKey;
import com.bytedance.article.common.setting.Transient;
import com.ss.android.update.UpdateConfig;

import org.json.JSONArray;
import org.json.JSONObject;

@Keep
public class AppSettings implements ISettings {

    /**
     * Read only in tryUpdateAppSetting, with -1 as the value when the key is missing.
     */
    private static final String KEY_CHECK_SIGNATURE = "check_signature";

    /**
     * wap页面的白屏监控时间,单位 秒
     */
    @SettingKey
    int mWapMonitorSeconds;

    /**
     * 自定义分类开关
     */
    @SettingKey
    boolean showOnlyVideoCategory = true;

    /**
     * Kept as an int: isFirstRefreshTips treats only 1 as true, and setFirstRefreshTips writes 1
     * or 0.
     */
    @SettingKey
    @Transient
    int mFirstRefreshTips;

    /**
     * 刷新按钮是否显示的开关
     */
    @SettingKey
    int mShowRefreshButton;

    /**
     * The raw login_entry_list array. It is null until one is received or loaded, and
     * getThirdPartyLoginConfig hands out this same instance.
     */
    @SettingKey
    JSONArray mThirdPartyLoginConfig;

    /**
     * 是否禁用详情页WebVeiw动画
     */
    @SettingKey
    int mDisableDetailWebViewAnimation;

    /**
     * 是否禁用详情页fragment预渲染方案
     */
    @SettingKey
    int mDisableDetailFragmentPreload;

    /**
     * Holds contacts_collect_version as a long, returned unchanged by getUploadContactControl.
     */
    @SettingKey
    long mUploadContactControl;

    /**
     * 获取手机号等待时间
     */
    @SettingKey
    int mRequestMobileDelay;

    /**
     * 是否禁用finish的delay
     */
    @SettingKey
    int mDisableDelayFinish;

    /**
     * 是否禁用详情页做302链接检查
     */
    @SettingKey
    int mDisableDetail302Check;

    /**
     * 大图弹窗是否可重复显示
     */
    @SettingKey
    int mLargeImageDialogController;


    /**
     * 第一次刷新提示的间隔
     */
    @SettingKey
    @Transient
    int mFirstRefreshTipsInterval;

    /**
     * Empty in the base; the subclass calls super first and then reads or writes its own keys.
     */
    @Override
    public void loadData(SharedPreferences preferences) {

    }


    @Override
    public void saveData(SharedPreferences.Editor editor) {

    }

    /**
     * These switches count any non-zero value as on, while isFirstRefreshTips and
     * isShowRefreshButton need exactly 1. A value of 2 therefore turns these on but those off.
     */
    public boolean isLargeImageDialogRepeatEnabled() {
        return mLargeImageDialogController != 0;
    }

    public boolean disabledDelayFinish() {
        return mDisableDelayFinish != 0;
    }

    public boolean disableDetail302Check() {
        return mDisableDetail302Check != 0;
    }

    public boolean disableDetailWebViewAnimation() {
        return mDisableDetailWebViewAnimation != 0;
    }

    public boolean disableDetailFragmentPreload() {
        return mDisableDetailFragmentPreload != 0;
    }

    public long getUploadContactControl() {
        return mUploadContactControl;
    }

    public int getWapMonitorSeconds() {
        return mWapMonitorSeconds;
    }

    public boolean showOnlyPictureCategory() {
        return showOnlyVideoCategory;
    }

    /**
     * A missing or non-numeric check_signature reads as -1 and so turns checking on; only an
     * explicit 0 turns it off. It returns false, so the subclass alone decides whether stored
     * settings changed.
     */
    @Override
    public boolean tryUpdateAppSetting(JSONObject json) {
        int checkSignature = json.optInt(KEY_CHECK_SIGNATURE, -1);
        UpdateConfig.sCheckSignature = checkSignature != 0;
        return false;
    }

    public boolean isFirstRefreshTips() {
        return mFirstRefreshTips == 1;
    }

    public void setFirstRefreshTips(boolean isFirstRefreshTips) {
        this.mFirstRefreshTips = isFirstRefreshTips ? 1 : 0;
    }

    public JSONArray getThirdPartyLoginConfig() {
        return mThirdPartyLoginConfig;
    }

    public int getFirstRefreshTipsInterval() {
        return mFirstRefreshTipsInterval;
    }

    public boolean isShowRefreshButton() {
        return mShowRefreshButton == 1;
    }

    public int getRequestMobileDelay() {
        return mRequestMobileDelay;
    }

}
