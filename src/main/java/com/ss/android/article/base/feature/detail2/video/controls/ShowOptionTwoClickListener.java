/*
 * Forwards a tap to the host's download-ad handler with the second show option from the article
 * info, ignoring taps while that info is null.
 */
package com.ss.android.article.base.feature.detail2.video.controls;

import android.view.View;

class ShowOptionTwoClickListener implements View.OnClickListener {
    final RelatedVideoController host;

    ShowOptionTwoClickListener(RelatedVideoController host) {
        this.host = host;
    }

    @Override
    public void onClick(View view) {
        if (this.host.articleInfo != null) {
            this.host.handleDownloadAd(this.host.activity, this.host.articleInfo.showOptionTwo);
        }
    }
}
