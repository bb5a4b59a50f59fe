/*
 * Starts the download for an app-ad cell when its primary button is tapped, passing 2 to
 * startDownload.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

class AdPrimaryClickListener implements View.OnClickListener {
    final AppAdViewHolder holder;

    AdPrimaryClickListener(AppAdViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        holder.startDownload(2);
    }
}
