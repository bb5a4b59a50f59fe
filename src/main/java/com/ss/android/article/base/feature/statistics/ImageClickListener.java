/*
 * Forwards clicks on the play button to the view's listener, which is the EmbeddedAdController
 * when createAdView builds the view.
 */
package com.ss.android.article.base.feature.statistics;

import android.view.View;

class ImageClickListener implements View.OnClickListener {

    final EmbeddedAdView view;

    ImageClickListener(EmbeddedAdView view) {
        this.view = view;
    }

    @Override
    public void onClick(View v) {
        view.listener.onAdClick();
    }
}
