/*
 * An app ad with video, read from JSON. After the base ad fields it reads rating, download count,
 * size, subtitle type and a preload flag, then reads dimensions, duration, id and cover from a
 * nested video_info object when present.
 */
package com.ss.android.article.base.feature.model;

import org.json.JSONObject;

public class VideoArticle extends AppAdModel {

    public int displaySubtype;
    public String title4;

    public int width;
    public int height;
    public int videoDuration;
    public String videoId;
    public String coverUrl;
    /**
     * The -1 holds only until parseJson runs. optInt then gives 0 when "rate" is absent.
     */
    public int rate = -1;
    public String downloadCount;
    public String appSize;
    public JSONObject videoInfo;
    public int preloadWeb;

    public VideoArticle(int displaySubType) {
        super(displaySubType);
    }

    /**
     * Called only when videoInfo is non-null. Any exception is printed and the rest of the fields
     * keep their earlier values.
     */
    private void parseVideoInfo() {
        try {
            width = videoInfo.optInt("width");
            height = videoInfo.optInt("height");
            videoDuration = videoInfo.optInt("video_duration");
            videoId = videoInfo.optString("video_id");
            coverUrl = videoInfo.optString("cover_url");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void parseJson(JSONObject json) {
        super.parseJson(json);

        rate = json.optInt("rate");

        downloadCount = json.optString("download_count");
        appSize = json.optString("app_size");
        displaySubtype = json.optInt("display_subtype");
        videoInfo = json.optJSONObject("video_info");
        // The "title" key is stored in title4.
        title4 = json.optString("title");
        preloadWeb = json.optInt("preload_web");
        if (videoInfo != null) {
            parseVideoInfo();
        }

    }

    public boolean isPreloadWeb() {
        // Only the value 3 enables preloading. 0 (absent), 1 and 2 do not.
        return preloadWeb == 3;
    }

}
