/*
 * Click listener that tells the splash activity the captured ad was skipped; it calls onAdSkipped
 * rather than onAdClicked, so the tap is not counted as an ad click.
 */
package com.ss.android.newmedia.activity;

import android.view.View;

import com.ss.android.ad.SplashAdManager.SplashAd;

class AdClickSimpleListener implements View.OnClickListener {
    final AbsSplashActivity this$0;
    final SplashAd val$item;

    AdClickSimpleListener(final AbsSplashActivity absSplashActivity, final SplashAd val$item) {
        this.this$0 = absSplashActivity;
        this.val$item = val$item;
    }

    @Override
    public void onClick(final View view) {
        this.this$0.onAdSkipped(this.val$item);
    }
}
