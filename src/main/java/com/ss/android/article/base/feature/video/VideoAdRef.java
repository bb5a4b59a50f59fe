package com.ss.android.article.base.feature.video;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A patch ad of a video: patch_position 1 plays before it, 2 after it. skip_time is the seconds
 * before it may be skipped (-1: no skipping), duration its length in seconds.
 */
public class VideoAdRef {
    public long id;
    public int patch_position;
    public int skip_time;
    public int duration;
    public String log_extra;
    public String external_url;
    public List<String> play_track_url_list = new ArrayList<>();
    public VideoInfo mVideo1;

    public static VideoAdRef parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        VideoAdRef ad = new VideoAdRef();
        ad.id = json.optLong("id");
        ad.patch_position = json.optInt("patch_position");
        ad.skip_time = json.optInt("skip_time", -1);
        ad.duration = json.optInt("duration");
        ad.log_extra = json.optString("log_extra", null);
        ad.external_url = json.optString("external_url", null);
        JSONArray urls = json.optJSONArray("play_track_url_list");
        for (int i = 0; urls != null && i < urls.length(); i++) {
            ad.play_track_url_list.add(urls.optString(i));
        }
        JSONObject info = json.optJSONObject("video_info");
        ad.mVideo1 = info != null ? VideoInfo.parse(info.optJSONObject("video_1")) : null;
        return ad;
    }
}
