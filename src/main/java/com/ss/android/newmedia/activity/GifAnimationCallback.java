package com.ss.android.newmedia.activity;

/**
 * Both a() and b() call notifyAdReady, so either callback triggers it.
 */
class GifAnimationCallback implements pl.droidsonroids.gif.h {
    final AbsSplashActivity this$0;

    GifAnimationCallback(final AbsSplashActivity absSplashActivity) {
        this.this$0 = absSplashActivity;
    }

    @Override
    public void a() {
        this.this$0.notifyAdReady();
    }

    @Override
    public void b() {
        this.this$0.notifyAdReady();
    }
}
