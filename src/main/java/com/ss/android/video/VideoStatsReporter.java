/*
 * Sends a tracking event for the current video, built from the values stored by setVideoInfo,
 * which must be called first.
 */
package com.ss.android.video;

import android.content.Context;

import com.ss.android.common.event.AdEventTracker;
import com.ss.android.model.FeedItemRef;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class VideoStatsReporter {

    private FeedItemRef video;
    private Context context;
    private long groupId;
    private long subjectId;
    private String refer;

    public VideoStatsReporter(Context c) {
        this.context = c;
    }

    public void sendPlayEvent(String eventTag) {

        // Nothing is sent until setVideoInfo supplies a video with a positive group id. If filling
        // the extra fields fails, the event is still sent with whatever fields were added.
        if (video != null && video.groupId > 0) {
            JSONObject extra = new JSONObject();
            try {
                extra.put("item_id", video.itemId);
                extra.put("aggr_type", video.aggrType);
                extra.put("video_subject_id", subjectId);
            } catch (JSONException e) {
            }
            AdEventTracker.sendEvent(context, refer, eventTag, video.groupId, groupId, extra);
        }
    }

    /**
     * Replaces all four values used by later events. The groupId given here is sent alongside the
     * video's own group id.
     */
    public void setVideoInfo(String refer, FeedItemRef v, long groupId, long subjectId) {
        this.refer = refer;
        this.video = v;
        this.groupId = groupId;
        this.subjectId = subjectId;
    }
}
