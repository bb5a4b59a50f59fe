/*
 * Handles a tap on the whole ad card by calling the ad's handleAdClick with kind 1. The holder's
 * tracked download and listener are passed only when the inside download manager is allowed, and
 * nulls otherwise. Without a bound ad, nothing happens.
 */
package com.ss.android.article.base.feature.detail2.ad.holder;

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
            if (AppData.getInstance3().isAllowInsideDownloadManager()) {
                holder.adModel.handleAdClick(holder.context, true, 1, holder.downloadInfo,
                        holder.downloadListener, 2);
            } else {
                holder.adModel.handleAdClick(holder.context, true, 1, null, null, 2);
            }
        }
    }
}
