/*
 * Click listener that reports a tap on its view to the splash activity as a click on the captured
 * ad, with false as the second argument of onAdClicked.
 */
package com.ss.android.newmedia.activity;

import android.view.View;

import com.ss.android.ad.SplashAdManager.SplashAd;

class AdClickRetryListener implements View.OnClickListener {
    final AbsSplashActivity this$0;
    final SplashAd val$item;

    AdClickRetryListener(final AbsSplashActivity absSplashActivity, final SplashAd val$item) {
        this.this$0 = absSplashActivity;
        this.val$item = val$item;
    }

    @Override
    public void onClick(final View view) {
        this.this$0.onAdClicked(this.val$item, false);
    }
}
