package com.ss.android.article.base.feature.video;

import org.json.JSONObject;

/**
 * A live video's state (0 error, 1 ended, 2 not started yet, 3 on air) and its streams.
 */
public class LiveVideoRef {
    public int mLiveStatus;
    public LiveVideoInfo mLiveVideo1;
    public LiveVideoInfo mLiveVideo2;

    public static LiveVideoRef parse(JSONObject json) {
        if (json == null) {
            return null;
        }
        LiveVideoRef ref = new LiveVideoRef();
        ref.mLiveStatus = json.optInt("status");
        ref.mLiveVideo1 = LiveVideoInfo.parse(json.optJSONObject("video_1"));
        ref.mLiveVideo2 = LiveVideoInfo.parse(json.optJSONObject("video_2"));
        return ref;
    }
}
