/*
 * Runnable that calls onSplashResult(false) on the held splash activity each time it runs.
 */
package com.ss.android.article.base.feature.splash;

class SplashSkipTask implements Runnable
{

    final BaseSplashActivity activity;

    SplashSkipTask(BaseSplashActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void run()
    {
        this.activity.onSplashResult(false);
    }

}
