package com.ss.android.newmedia.activity;

/**
 * Both onAnimationStart() and onAnimationCompleted() call notifyAdReady, so either callback triggers it.
 */
class GifAnimationCallback implements pl.droidsonroids.gif.AnimationListener {
    final AbsSplashActivity this$0;

    GifAnimationCallback(final AbsSplashActivity absSplashActivity) {
        this.this$0 = absSplashActivity;
    }

    @Override
    public void onAnimationStart() {
        this.this$0.notifyAdReady();
    }

    @Override
    public void onAnimationCompleted() {
        this.this$0.notifyAdReady();
    }
}
