/*
 * Hides the replay layout, logs a replay event for the related video, then calls the callback's
 * handleReplayClick.
 */
package com.ss.android.video;

import android.view.View;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.common.event.AdEventTracker;

import org.json.JSONObject;

class ReplayStatsClickListener implements View.OnClickListener {
    final MediaViewLayout layer;

    ReplayStatsClickListener(MediaViewLayout layer) {
        this.layer = layer;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        ToastUtils.setViewVisibility(this.layer.replayLayout, View.GONE);
        if (this.layer.relatedVideo != null) {
            // The label comes from the callback when one exists and is null otherwise. The event
            // is still sent with a null label.
            String tag = this.layer.callback != null ? this.layer.callback.getCategoryLabel("click") : null;
            JSONObject ext = new JSONObject();
            try {
                // position is list_video_over for cell layouts and detail_video_over otherwise.
                if (this.layer.isCellType) {
                    ext.put("position", "list_video_over");
                } else {
                    ext.put("position", "detail_video_over");
                }
            } catch (Exception e) {
            }
            AdEventTracker.onEvent(this.layer.context, "replay", tag, this.layer.relatedVideo.groupId, 0L, ext);
        }
        // The replay handler runs whether or not an event was logged.
        if (this.layer.hasCallback()) {
            this.layer.callback.handleReplayClick();
        }
    }
}
