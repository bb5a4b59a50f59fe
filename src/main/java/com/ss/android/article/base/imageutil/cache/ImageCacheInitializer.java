package com.ss.android.article.base.imageutil.cache;

import android.content.Context;

import com.ss.android.common.app.BaseApplication;
import com.ss.android.image.ImageCache;

/**
 * Prepares the feed's image disk cache once, at application start before the image loaders run:
 * the image folder is made and the cache is trimmed to its size limit, off the main thread.
 */
public final class ImageCacheInitializer {
    private static boolean done;

    private ImageCacheInitializer() {
    }

    public static synchronized void init() {
        if (done) {
            return;
        }
        Context context = BaseApplication.getInstance();
        if (context == null) {
            return;
        }
        done = true;
        final ImageCache cache = new ImageCache(context);
        Thread trim = new Thread("image-cache-init") {
            @Override
            public void run() {
                if (cache.isStorageAvailable()) {
                    cache.trimDiskCache();
                }
            }
        };
        trim.setDaemon(true);
        trim.start();
    }

    static synchronized boolean isDone() {
        return done;
    }
}
