package com.ss.android.ad.cache;

import android.content.Context;

import com.bytedance.common.utility.DigestUtils;

import java.io.File;

/**
 * Where splash ad videos are cached on disk, one file per key, and whether a key is cached.
 */
public class AdCacheChecker {
    private final File dir;

    public AdCacheChecker(Context context) {
        this.dir = new File(context.getCacheDir(), "ad_media");
    }

    private String name(String key) {
        return DigestUtils.md5Hex(key);
    }

    public String getCachePath(String key) {
        return new File(dir, name(key)).getPath();
    }

    /**
     * The finished download: the cached file itself.
     */
    public String getLargeImagePath(String key) {
        return getCachePath(key);
    }

    public String getSmallImagePath(String key) {
        return new File(dir, name(key) + ".small").getPath();
    }

    public String getPreviewPath(String key) {
        return new File(dir, name(key) + ".preview").getPath();
    }

    public boolean isCached(String key) {
        if (key == null || key.length() == 0) {
            return false;
        }
        File file = new File(getCachePath(key));
        return file.isFile() && file.length() > 0;
    }
}
