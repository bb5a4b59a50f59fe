/*
 * Forwards a retry tap to the host's adBinder as a secondary click; when there is no binder, the
 * tap does nothing.
 */
package com.ss.android.article.base.feature.detail2.ad.layout;

import android.view.View;

/**
 * Retry click listener
 */
class RetryClickListener implements View.OnClickListener {
    final AdVideoView host;

    RetryClickListener(AdVideoView host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.adBinder != null) {
            host.adBinder.onSecondaryClick();
        }
    }
}
