/*
 * Reports GIF splash readiness to the activity. Both the start and the end of the animation call
 * onSplashReady, so either event reaches it.
 */
package com.ss.android.article.base.feature.splash;

class SplashGifCallback implements pl.droidsonroids.gif.AnimationListener {

    final SplashAdActivity activity;

    SplashGifCallback(SplashAdActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart()
    {
        this.activity.onSplashReady();
    }

    @Override
    public void onAnimationCompleted()
    {
        this.activity.onSplashReady();
    }

}
