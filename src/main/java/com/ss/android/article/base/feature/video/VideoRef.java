package com.ss.android.article.base.feature.video;

import android.text.TextUtils;

import com.ss.android.article.base.app.AppData;

import org.json.JSONObject;

/**
 * The clarities of one video (video_1 the lowest to video_3 the highest) and the one chosen to play.
 */
public class VideoRef {
    public String mVideoId;
    public int mVideoDuration;
    public VideoInfo mVideo1;
    public VideoInfo mVideo2;
    public VideoInfo mVideo3;
    private VideoInfo mSelected;

    public static VideoRef parse(String videoId, JSONObject json) {
        JSONObject list = json != null ? json.optJSONObject("video_list") : null;
        if (list == null) {
            return null;
        }
        VideoRef ref = new VideoRef();
        ref.mVideoId = json.optString("video_id", videoId);
        ref.mVideoDuration = json.optInt("video_duration");
        ref.mVideo1 = VideoInfo.parse(list.optJSONObject("video_1"));
        ref.mVideo2 = VideoInfo.parse(list.optJSONObject("video_2"));
        ref.mVideo3 = VideoInfo.parse(list.optJSONObject("video_3"));
        return ref.mVideo1 != null || ref.mVideo2 != null || ref.mVideo3 != null ? ref : null;
    }

    /**
     * Until one is chosen, the clarity whose label the user picked last (AppData's resolution
     * label), else the lowest one listed.
     */
    public VideoInfo getSelectedVideoInfo() {
        if (mSelected == null) {
            String label = AppData.getInstance3().getVideoResolutionLabel();
            for (VideoInfo info : new VideoInfo[]{mVideo1, mVideo2, mVideo3}) {
                if (info != null && !TextUtils.isEmpty(label) && label.equals(info.mDefinitionStr)) {
                    mSelected = info;
                }
            }
            if (mSelected == null) {
                mSelected = mVideo1 != null ? mVideo1 : mVideo2 != null ? mVideo2 : mVideo3;
            }
        }
        return mSelected;
    }

    public void setSelectedVideoInfo(VideoInfo info) {
        if (info != null) {
            mSelected = info;
        }
    }
}
