/*
 * Logs a clarity click event carrying the layout's clarityCount, then slides the clarity panel in
 * or out through performTranslationAnimation. The direction is judged from the panel's current X
 * translation.
 */
package com.ss.android.video;

import android.view.View;
import android.view.ViewGroup;

import com.nineoldandroids.view.ViewHelper;
import com.bytedance.article.common.metrics.StatsReporter;
import com.ss.android.common.event.AdEventTracker;

import org.json.JSONException;
import org.json.JSONObject;

class ClarityClickListener implements View.OnClickListener {
    final MediaViewLayout layer;

    ClarityClickListener(MediaViewLayout layer) {
        this.layer = layer;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The event JSON is built first. A JSONException skips both reports, but the panel still
        // toggles below.
        try {
            JSONObject object = new JSONObject();
            object.put("num", this.layer.clarityCount);
            AdEventTracker.onEvent(this.layer.context, "video", "clarity_click", this.layer.getGroupId(), 0L, object);
            StatsReporter.reportStatus("video_clarity", 0, null);
        } catch (JSONException e) {
        }
        // Nothing animates until the panel has at least one child and a measured width.
        if (this.layer.clarityContainer.getChildCount() >= 1 && this.layer.clarityContainer.getWidth() > 0) {
            boolean shown = true;
            ViewGroup viewGroup = this.layer.clarityContainer;
            int width = this.layer.clarityContainer.getWidth();
            // GlobalLayoutListener parks the panel at its full width, so a positive offset means
            // it is off to the side and shown stays true. At an offset of zero or less, false is
            // passed.
            if (ViewHelper.getTranslationX(this.layer.clarityContainer) > 0.0f) {
                shown = false;
            }
            MediaViewLayout.performTranslationAnimation(this.layer, viewGroup, width, shown);
        }
    }
}
