/*
 * Handles taps on the whole ad card by calling the bound ad's handleAdClick with 1 as its third
 * argument, where the action button's listener passes 2.
 */
package com.ss.android.article.base.feature.detail.presenter;

import android.view.View;
import com.ss.android.article.base.app.AppData;

class PrimaryClickListener implements View.OnClickListener {
    
    final AppAdViewHolder holder;

    PrimaryClickListener(AppAdViewHolder holder) {
        this.holder = holder;
    }
    
    @Override
    public void onClick(View v) {
        if (holder.adModel != null) {
            // The tracked download and the holder's listener are passed only while downloading is
            // enabled; otherwise both are null.
            if (AppData.getInstance3().isAppAdDownloadEnabled()) {
                holder.adModel.handleAdClick(holder.context, true, 1, holder.downloadInfo, holder.downloadListener, 3);
            } else {
                holder.adModel.handleAdClick(holder.context, true, 1, null, null, 3);
            }
        }
    }
}
