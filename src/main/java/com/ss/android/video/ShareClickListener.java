/*
 * Logs a share event for the related video, then calls the callback's handleShareClick.
 */
package com.ss.android.video;

import android.view.View;

import com.ss.android.common.event.AdEventTracker;

import org.json.JSONObject;

class ShareClickListener implements View.OnClickListener {
    final MediaViewLayout layer;

    ShareClickListener(MediaViewLayout layer) {
        this.layer = layer;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // Unlike the replay listener, nothing is logged without a callback, because the label is
        // read from the callback.
        if (this.layer.relatedVideo != null && this.layer.hasCallback()) {
            String tag = this.layer.callback.getCategoryLabel("click");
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
            AdEventTracker.onEvent(this.layer.context, "share", tag, this.layer.relatedVideo.groupId, 0L, ext);
        }
        // The share handler runs even when there is no related video to log.
        if (this.layer.hasCallback()) {
            this.layer.callback.handleShareClick();
        }
    }
}
