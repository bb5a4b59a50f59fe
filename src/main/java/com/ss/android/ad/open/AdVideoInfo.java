package com.ss.android.ad.open;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The video of a video or banner splash ad: where to play it from, its size, its cache key and
 * the urls pinged when it is clicked or played to the end.
 */
public class AdVideoInfo {
    public String videoId;
    public String videoGroupId;
    public String videoUrl;
    /**
     * The cached file, once AdCacheChecker holds the video under key.
     */
    public String localPath;
    public String key;
    public int width;
    public int height;
    public List<String> urlList = new ArrayList<>();
    public String clickTrackUrl;
    public String completeTrackUrl;

    public void parseJson(JSONObject json) {
        if (json == null) {
            return;
        }
        videoId = json.optString("video_id");
        videoGroupId = json.optString("video_group_id");
        width = json.optInt("video_width");
        height = json.optInt("video_height");
        key = videoId;
        JSONArray urls = json.optJSONArray("video_url_list");
        urlList.clear();
        if (urls != null) {
            for (int i = 0; i < urls.length(); i++) {
                String url = urls.optString(i);
                if (url != null && url.length() > 0) {
                    urlList.add(url);
                }
            }
        }
        videoUrl = urlList.isEmpty() ? null : urlList.get(0);
        clickTrackUrl = json.optString("click_track_url");
        completeTrackUrl = json.optString("playover_track_url");
    }
}
