/*
 * Background task that downloads into an ImageCache the images of a list of refresh ads and of
 * their interval ads, so those ads can pass the image-cached check in
 * RefreshAdManager.getAdForChannel. RefreshAdManager.prefetchImages builds it and calls start();
 * AdTask.run then calls execute and swallows any error.
 */
package com.ss.android.article.base.feature.feed.presenter;

import com.ss.android.image.ImageCache;

import java.util.Iterator;
import java.util.List;

class CacheImagesTask extends RefreshAdManager.AdTask {

    final RefreshAdManager manager;
    final List ads;
    final ImageCache imageCache;

    CacheImagesTask(RefreshAdManager manager, List ads, ImageCache imageCache) {
        super();
        this.manager = manager;
        this.ads = ads;
        this.imageCache = imageCache;
    }

    @Override
    public void execute() {
        Iterator it = ads.iterator();
        RefreshAdManager.AdItem adItem = null;
        while (it.hasNext()) {
            adItem = (RefreshAdManager.AdItem) it.next();
            if (adItem != null) {
                // The boolean result is ignored; an ad whose download fails simply stays
                // unshowable until a later prefetch succeeds.
                manager.cacheImage(imageCache,
                        adItem.imageInfo);
                if (adItem.intervalAds != null && !adItem.intervalAds.isEmpty()) {
                    Iterator iterator = adItem.intervalAds.iterator();
                    while (iterator.hasNext()) {
                        RefreshAdManager.AdItem intervalAd = (RefreshAdManager.AdItem) iterator.next();
                        // Only valid interval ads are cached. A top-level item with a null
                        // imageInfo is still passed on, and cacheImage returns false for it.
                        if (intervalAd != null && intervalAd.isValid()) {
                            manager.cacheImage(imageCache,
                                    intervalAd.imageInfo);
                        }
                    }
                }
            }
        }
    }
}
