/*
 * Handles a tap on the card's action button exactly like the card tap but with kind 2. The
 * holder's download and listener are passed only when the inside download manager is allowed, and
 * nothing happens without a bound ad.
 */
package com.ss.android.article.base.feature.detail2.ad.holder;

import android.view.View;

import com.ss.android.article.base.app.AppData;

class SecondaryClickListener implements View.OnClickListener {
    final AppAdViewHolder holder;

    SecondaryClickListener(AppAdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        if (holder.adModel != null) {
            if (AppData.getInstance3().isAllowInsideDownloadManager()) {
                holder.adModel.handleAdClick(holder.context, true, 2, holder.downloadInfo,
                        holder.downloadListener, 2);
            } else {
                holder.adModel.handleAdClick(holder.context, true, 2, null, null, 2);
            }
        }
    }
}
