package com.ss.android.article.base.feature.video;

import org.json.JSONObject;

/**
 * One stream of a live video; the URL is played as it is.
 */
public class LiveVideoInfo {
    public String mMainUrl;
    public String mBackupUrl;

    public static LiveVideoInfo parse(JSONObject json) {
        if (json == null || json.optString("main_url", "").isEmpty()) {
            return null;
        }
        LiveVideoInfo info = new LiveVideoInfo();
        info.mMainUrl = json.optString("main_url");
        info.mBackupUrl = json.optString("backup_url", null);
        return info;
    }
}
