package com.ss.android.article.base.feature.feed.presenter;

import android.content.Context;

/**
 * Switch for prefetching feed details in the background (AppData turns it off while the splash
 * screen is in front).
 */
public class FeedPrefetchManager {
    private static FeedPrefetchManager sInstance;

    private volatile boolean enabled = true;

    private FeedPrefetchManager() {
    }

    public static synchronized FeedPrefetchManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new FeedPrefetchManager();
        }
        return sInstance;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
