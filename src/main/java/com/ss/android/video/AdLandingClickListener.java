/*
 * Passes a click on to the layout's callback as an ad landing-page request with argument true, and
 * ignores it when the layout has no callback.
 */
package com.ss.android.video;

import android.view.View;

class AdLandingClickListener implements View.OnClickListener {
    final MediaViewLayout layer;

    AdLandingClickListener(MediaViewLayout mediaViewLayout) {
        this.layer = mediaViewLayout;
    }

    @Override
    public void onClick(View view) {
        if (this.layer.hasCallback()) {
            this.layer.callback.handleAdGoLandingClick(true);
        }
    }
}
