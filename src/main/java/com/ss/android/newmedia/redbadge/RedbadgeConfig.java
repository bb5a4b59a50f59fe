/*
 * Singleton holding the desktop red badge switch and its argument string. load reads both from
 * RedbadgeSetting, updateFromJson merges server values and reports whether anything changed, and
 * commit writes them back on a SaveRedbadgeTask thread. updateFromJson compares against the loaded
 * values, so load should come first. The SharedPreferences arguments are not used, because storage
 * goes through RedbadgeSetting.
 */
package com.ss.android.newmedia.redbadge;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.common.plugin.interfaces.pushmanager.client.SsRedbadgeManager;
import com.bytedance.common.plugin.interfaces.pushmanager.setting.RedbadgeSetting;
import com.bytedance.common.utility.Logger;

import org.json.JSONObject;

public class RedbadgeConfig {

    Context appContext;
    //取值范围：0.不显示   >0.显示   <0.不处理
    int desktopRedBadgeShow;
    String desktopRedBadgeArgs;

    private RedbadgeConfig(Context context) {
        // Keeps the application context so the long-lived singleton does not hold on to an
        // Activity.
        appContext = context.getApplicationContext();
    }

    public static RedbadgeConfig instance;

    /**
     * Synchronized so that concurrent first calls create only one instance; the context of later
     * calls is ignored.
     */
    public static synchronized RedbadgeConfig getInstance(Context context) {
        if (instance == null) {
            instance = new RedbadgeConfig(context);
        }
        return instance;
    }

    public void commit(SharedPreferences.Editor editor) {
        new SaveRedbadgeTask(this).start();
    }

    public void load(SharedPreferences sp) {
        // The stored boolean maps to 1 or 0, so a loaded value is never negative.
        desktopRedBadgeShow = RedbadgeSetting.getInstance(appContext).isDesktopRedBadgeShow() ? 1 : 0;
        desktopRedBadgeArgs = RedbadgeSetting.getInstance(appContext).getDesktopRedBadgeArgs();
    }

    public boolean updateFromJson(JSONObject json) {
        boolean changed = false;

        int badgeShow = json.optInt("is_desktop_red_badge_show", 0);
        Logger.d("RedbadgeConfig", "onGetAppData: IS_DESKTOP_RED_BADGE_SHOW = " + badgeShow);
        // Negative values are not applied, and a missing key reads as 0. A 0 clears the badge
        // count at once, e.g. stored 1 with JSON 0 removes the count and returns true.
        if (badgeShow != desktopRedBadgeShow && badgeShow >= 0) {
            desktopRedBadgeShow = badgeShow;

            if (desktopRedBadgeShow == 0) {
                SsRedbadgeManager.inst(appContext).removeRedbageCount();
            }

            changed = true;
        }

        String badgeArgs = json.optString("desktop_red_badge_args", "");
        // A missing key yields "", which counts as a change whenever the current args differ,
        // including when they are null.
        if (badgeArgs != null && !badgeArgs.equals(desktopRedBadgeArgs)) {
            desktopRedBadgeArgs = badgeArgs;
            changed = true;
        }

        return changed;
    }
}
