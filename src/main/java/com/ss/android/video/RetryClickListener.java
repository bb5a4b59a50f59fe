/*
 * On a retry click, sets the layout's icon to not playing and replaces the retry view with
 * loading. It then hands the click to the callback if one is set. The layout changes happen even
 * without a callback.
 */
package com.ss.android.video;

import android.view.View;

class RetryClickListener implements View.OnClickListener {
    final MediaViewLayout layer;

    RetryClickListener(MediaViewLayout mediaViewLayout) {
        this.layer = mediaViewLayout;
    }

    @Override
    public void onClick(View view) {
        this.layer.setPlayIcon(false, this.layer.isLiveVideo);
        this.layer.dismissRetry();
        this.layer.showLoading();
        if (this.layer.hasCallback()) {
            this.layer.callback.handleRetryClick(this.layer, view);
        }
    }
}
