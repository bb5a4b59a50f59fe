/*
 * Posted to the activity's handler on config success, and calls onSplashResult(true).
 */
package com.ss.android.article.base.feature.splash;

class RequestSuccessRunnable implements Runnable {
    final BaseSplashActivity activity;

    RequestSuccessRunnable(BaseSplashActivity baseSplashActivity) {
        this.activity = baseSplashActivity;
    }

    @Override
    public void run() {
        this.activity.onSplashResult(true);
    }
}
