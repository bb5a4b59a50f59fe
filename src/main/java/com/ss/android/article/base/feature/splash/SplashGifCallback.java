package com.ss.android.article.base.feature.splash;

/**
 * Both callbacks call onSplashReady, so the activity cannot tell which one fired.
 */
class SplashGifCallback implements pl.droidsonroids.gif.h {

    final SplashAdActivity activity;

    SplashGifCallback(SplashAdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void a()
    {
        this.activity.onSplashReady();
    }

    @Override
    public void b()
    {
        this.activity.onSplashReady();
    }

}
