/*
 * Background job that warms the image and media caches for splash ads and app entries and records
 * in the manager's preloadIds which ones are ready. Splash ads are walked in list order, and each
 * is checked against the current network. Image splashes load their picture and, over wifi, their
 * interval creatives; other splashes are prepared only over wifi. App entries follow, and
 * saveHistory then persists the result.
 */
package com.ss.android.ad;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.image.ImageCache;
import com.ss.android.image.model.ImageInfo;

import java.util.HashSet;
import java.util.List;

class PreloadTask extends SplashAdManager.CallbackThread {
    final SplashAdManager manager;
    final List splashAds;
    final ImageCache cache;
    final ImageCache imageLoader;
    final List appInfos;

    PreloadTask(SplashAdManager splashAdManager, List splashAds, ImageCache cache, ImageCache imageLoader, List appInfos) {
        super();
        this.manager = splashAdManager;
        this.splashAds = splashAds;
        this.cache = cache;
        this.imageLoader = imageLoader;
        this.appInfos = appInfos;
    }

    @Override
    public void execute() {
        int preloadedAppCount = 0;
        // The set lives on the manager and is shared with it; it is created here only when the
        // manager has none yet.
        if (manager.preloadIds == null) {
            manager.preloadIds = new HashSet<>();
        }

        int preloadedSplashCount = 0;

        for (SplashAdManager.SplashAd splash : (List<SplashAdManager.SplashAd>) splashAds) {
            // The network type is read again for every ad, so leaving wifi mid-run takes effect at
            // the next ad.
            NetworkUtils.NetworkType network = NetworkUtils.getNetworkType2(manager.context);

            boolean wifi;

            if (network == NetworkUtils.NetworkType.WIFI) {
                wifi = true;
            } else {
                wifi = false;
            }

            if (!splash.isNetworkAllowed(network)) {
                // An ad barred on this network only gets applyCache with its type, video info and
                // cache, and it is not counted.
                manager.applyCache(splash.splashType, splash.videoInfo, cache);
                continue;
            }

            if (splash.splashType == 0) {
                boolean loaded = manager.prepareImage(imageLoader, splash.imageInfo);

                if (loaded) {
                    manager.preloadIds.add(splash.adId);
                }

                if (wifi && splash.intervalCreatives != null && !splash.intervalCreatives.isEmpty()) {
                    for (SplashAdManager.SplashAd creative : splash.intervalCreatives) {
                        if (creative != null && creative.isValid() && manager.prepareImage(imageLoader, creative.imageInfo)) {
                            // A creative that loads is recorded under its parent's adId, not its
                            // own, and does not add to the count.
                            manager.preloadIds.add(splash.adId);
                        }
                    }
                }

                if (loaded) {
                    preloadedSplashCount++;
                }

                // Without wifi, stop after the first preloaded splash
                if (!wifi && preloadedSplashCount > 0) {
                    // For example, off wifi the first image fails (count stays 0, loop goes on)
                    // and the second loads (count 1), so the loop ends and later ads are left
                    // unloaded.
                    break;
                }
            } else {
                // Non-image splashes are only preloaded over wifi
                if (!wifi) {
                    // Off wifi, the first non-image splash reached ends the whole splash loop,
                    // even if image splashes follow it.
                    break;
                }

                if (manager.prepareSplash(cache, imageLoader, splash)) {
                    manager.preloadIds.add(splash.adId);
                    preloadedSplashCount++;
                }
            }
        }

        for (SplashAdManager.AppInfo appInfo : (List<SplashAdManager.AppInfo>) appInfos) {
            boolean wifiConnected = NetworkUtils.isWifiConnected(manager.context);
            ImageInfo imageInfo;

            if (!StringUtils.isEmpty(appInfo.url)) {
                imageInfo = new ImageInfo(appInfo.url, null);
            } else {
                imageInfo = null;
            }

            if (manager.prepareImage(imageLoader, imageInfo)) {
                // The rule id is widened to long, so app entries share the set with splash ad ids.
                manager.preloadIds.add((long) appInfo.ruleId);
                preloadedAppCount++;
            }

            if (!wifiConnected && preloadedAppCount > 0) {
                break;
            }
        }
        manager.saveHistory();

    }
}
