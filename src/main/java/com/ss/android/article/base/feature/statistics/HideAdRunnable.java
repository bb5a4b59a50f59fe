/*
 * Posted on the ad's control layer to hide the controls after a delay.
 */
package com.ss.android.article.base.feature.statistics;

class HideAdRunnable implements Runnable {

    final EmbeddedAdView view;

    HideAdRunnable(EmbeddedAdView view) {
        this.view = view;
    }
    @Override
    public void run() {
        view.hideAd();
    }
}
