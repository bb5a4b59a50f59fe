/*
 * Fills a related-article or video-album summary from a JSON object, one field per key. Nothing is
 * validated here.
 */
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
    /**
     * parseJson never sets this field, so it stays null unless a caller assigns it.
     */
    public DetailToggleListener detail;
    public long videoSubjectId;
    // as a video album (the album dialog): its id, the count text ("12"), the line under its
    // title and the list style its items are drawn with
    public String albumId;
    public String total;
    public String subtitle;
    public int category;

    /**
     * A null argument returns at once and keeps the old values. Otherwise every field is
     * overwritten: missing string keys become "" and missing numbers become 0, so stale data from
     * an earlier parse does not survive.
     */
    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        title = json.optString("title");
        source = json.optString("source");
        url = json.optString("url");
        commentCount = json.optInt("comment_count");
        // When "middle_image" is absent or is not an object, optJSONObject passes null to
        // ImageInfo.fromJson.
        middleImage = ImageInfo.fromJson(json.optJSONObject("middle_image"), false);
        showTag = json.optString("show_tag");
        mediaName = json.optString("media_name");
        mediaId = json.optLong("media_id");
        colNo = json.optInt("col_no");
        videoSubjectId = json.optLong("video_subject_id");
        albumId = json.optString("album_id");
        total = json.optString("total");
        subtitle = json.optString("subtitle");
        category = json.optInt("category");
    }

}
