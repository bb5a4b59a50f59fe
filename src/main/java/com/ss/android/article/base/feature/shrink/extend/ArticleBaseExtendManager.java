package com.ss.android.article.base.feature.shrink.extend;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.ss.android.common.event.AdEventTracker;

/**
 * Stand-in for the extension SDK (its own splash ads and device manager), which is not part of
 * this build: it never asks to show an ad or a splash of its own, and its events go to the app's
 * event tracker.
 */
public class ArticleBaseExtendManager {
    private static final ArticleBaseExtendManager sInstance = new ArticleBaseExtendManager();
    private Context appContext;

    public static ArticleBaseExtendManager getInstance() {
        return sInstance;
    }

    public void init(Context context) {
        if (context != null && appContext == null) {
            appContext = context.getApplicationContext();
        }
    }

    public void onEvent(Context context, String event, String label) {
        AdEventTracker.onEvent(context, event, label);
    }

    public boolean shouldShowAd(Context context) {
        return false;
    }

    public Intent getSplashIntent(Activity activity) {
        return null;
    }

    public void registerDeviceManager(Activity activity) {
    }

    public void startWithAppKey(Context context, String appKey) {
    }
}
