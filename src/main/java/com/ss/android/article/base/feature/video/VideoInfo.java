package com.ss.android.article.base.feature.video;

import org.json.JSONObject;

/**
 * One clarity of a video as /video/urls/ lists it: its definition label, frame size and the
 * encoded main and backup sources (MediaHelper.getVideoSource decodes them).
 */
public class VideoInfo {
    public String mDefinition;
    public String mDefinitionStr;
    public int mVWidth;
    public int mVHeight;
    public long mSize;
    public String mMainUrl;
    public String mBackupUrl1;
    public String mBackupUrl2;
    public String mBackupUrl3;

    /**
     * Null for a missing entry or one without a main source.
     */
    public static VideoInfo parse(JSONObject json) {
        if (json == null || json.optString("main_url", "").isEmpty()) {
            return null;
        }
        VideoInfo info = new VideoInfo();
        info.mDefinition = json.optString("definition");
        info.mDefinitionStr = json.optString("definition_str", info.mDefinition);
        info.mVWidth = json.optInt("vwidth");
        info.mVHeight = json.optInt("vheight");
        info.mSize = json.optLong("size");
        info.mMainUrl = json.optString("main_url");
        info.mBackupUrl1 = json.optString("backup_url_1", null);
        info.mBackupUrl2 = json.optString("backup_url_2", null);
        info.mBackupUrl3 = json.optString("backup_url_3", null);
        return info;
    }
}
