/*
 * Applies the clarity choice carried as a VideoInfo tag on the tapped item. It saves the item's
 * definition label to AppData, then asks the layout to select that item.
 */
package com.ss.android.video;

import android.view.View;

import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.video.VideoInfo;

class ClaritySelectListener implements View.OnClickListener {
    final MediaViewLayout layer;

    ClaritySelectListener(MediaViewLayout layer) {
        this.layer = layer;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // instanceof is false for null, so untagged views or views with other tags do nothing.
        if (v.getTag() instanceof VideoInfo) {
            VideoInfo videoInfo = (VideoInfo) v.getTag();
            if (videoInfo != null) {
                AppData.getInstance3().setVideoResolutionLabel(videoInfo.mDefinitionStr);
                this.layer.setSelectClarityItem(videoInfo, v);
            }
        }
    }
}
