/*
 * Splits one data object among the parsers: VideoRef gets it whole, LiveVideoRef its live_video
 * member, and VideoAdRef each ad_list entry.
 */
package com.ss.android.article.base.feature.video;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What /video/urls/ answers for one video: its clarities, the live streams of a live video and
 * its patch ads.
 */
public class VideoDataContainer {
    public VideoRef videoRef;
    public LiveVideoRef liveVideoRef;
    public List<VideoAdRef> videoAdRefList = new ArrayList<>();

    /**
     * data must not be null; optJSONObject on it would throw.
     */
    public static VideoDataContainer parse(String videoId, JSONObject data) {
        VideoDataContainer container = new VideoDataContainer();
        container.videoRef = VideoRef.parse(videoId, data);
        container.liveVideoRef = LiveVideoRef.parse(data.optJSONObject("live_video"));
        JSONArray ads = data.optJSONArray("ad_list");
        // A missing ad_list leaves the list empty, and entries for which VideoAdRef.parse returns
        // null are left out.
        for (int i = 0; ads != null && i < ads.length(); i++) {
            VideoAdRef ad = VideoAdRef.parse(ads.optJSONObject(i));
            if (ad != null) {
                container.videoAdRefList.add(ad);
            }
        }
        return container;
    }
}
