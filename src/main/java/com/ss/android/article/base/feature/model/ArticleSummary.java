package com.ss.android.article.base.feature.model;

import com.ss.android.article.base.feature.detail2.DetailToggleListener;
import com.ss.android.image.model.ImageInfo;

import org.json.JSONObject;

public class ArticleSummary {

    public String title;
    public String source;
    public String url;
    public ImageInfo middleImage;
    public int commentCount;
    public String showTag;
    public long groupId;
    public long mediaId;
    public String mediaName;
    public int colNo;
    public DetailToggleListener detail;
    public long videoSubjectId;

    /**
     * A null argument leaves the previous values unchanged. groupId and detail are never set here,
     * and missing keys give 0 or an empty string.
     */
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        source = json.optString("source");
        url = json.optString("url");
        commentCount = json.optInt("comment_count");
        middleImage = ImageInfo.fromJson(json.optJSONObject("middle_image"), false);
        showTag = json.optString("show_tag");
        mediaName = json.optString("media_name");
        mediaId = json.optLong("media_id");
        colNo = json.optInt("col_no");
        videoSubjectId = json.optLong("video_subject_id");
    }

}
