package com.ss.android.article.base.feature.app.cache;

import android.content.Context;

import com.ss.android.image.ImageCache;

/**
 * The settings screen's request for the cache size: BaseAppData's size thread calls
 * calculateCacheSize on it (the bytes of the cached images).
 */
public class CacheSizeTask extends ImageCache {
    public CacheSizeTask(Context context) {
        super(context);
    }
}
