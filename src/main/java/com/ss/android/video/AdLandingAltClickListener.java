/*
 * Hands a click to the layout's callback as an ad landing-page request with true. When no callback
 * is set, the click is dropped.
 */
package com.ss.android.video;

import android.view.View;

class AdLandingAltClickListener implements View.OnClickListener {
    final MediaViewLayout layer;

    AdLandingAltClickListener(MediaViewLayout mediaViewLayout) {
        this.layer = mediaViewLayout;
    }

    @Override
    public void onClick(View view) {
        if (this.layer.hasCallback()) {
            this.layer.callback.handleAdGoLandingClick(true);
        }
    }
}
