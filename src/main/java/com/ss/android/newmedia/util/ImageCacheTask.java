/*
 * Background thread built by AppUtil.downloadImageAsync. run() calls AppUtil.cacheImage with the
 * captured context, image info, cache and saveToDb flag, so the blocking check-and-download
 * happens off the caller's thread. isSerial is handed unchanged to ThreadPlus.
 */
package com.ss.android.newmedia.util;

import android.content.Context;

import com.bytedance.common.utility.concurrent.ThreadPlus;
import com.ss.android.image.ImageCache;
import com.ss.android.image.model.ImageInfo;

final class ImageCacheTask extends ThreadPlus {
    final Context context;
    final ImageInfo imageInfo;
    final ImageCache imageCache;
    final boolean saveToDb;

    ImageCacheTask(boolean isSerial, Context context, ImageInfo imageInfo, ImageCache imageCache,
            boolean saveToDb) {
        super(isSerial);
        this.context = context;
        this.imageInfo = imageInfo;
        this.imageCache = imageCache;
        this.saveToDb = saveToDb;
    }

    @Override
    public void run() {
        AppUtil.cacheImage(context, imageInfo, imageCache, saveToDb);
    }

}
