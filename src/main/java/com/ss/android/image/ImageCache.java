package com.ss.android.image;

import android.content.Context;
import android.graphics.Bitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * The disk cache of downloaded images. An image is one file named by its key (the md5 of its uri
 * or url) in the image folder of the app's external cache, or of its internal cache when the
 * external one can't be had; a file found in either counts. trimDiskCache keeps the whole under
 * MAX_SIZE, deleting the least recently used files first.
 */
public class ImageCache {

    /** The app's name, set when the app starts. */
    public static String sAppName;

    public static final long MAX_SIZE = 64L * 1024 * 1024;
    private static final String DIR = "images";

    private final File externalDir;
    private final File internalDir;

    public ImageCache(Context context) {
        File external = null;
        try {
            external = context.getExternalCacheDir();
        } catch (Throwable ignored) {
            // no external storage
        }
        externalDir = external != null ? new File(external, DIR) : null;
        internalDir = new File(context.getCacheDir(), DIR);
    }

    /** Whether an image can be stored: the image folder exists or can be made. */
    public boolean isStorageAvailable() {
        File dir = new File(getImageDir(null));
        return dir.isDirectory() || dir.mkdirs();
    }

    /** The folder an image is downloaded into: the external one when it is usable. */
    public String getImageDir(String key) {
        if (externalDir != null && (externalDir.isDirectory() || externalDir.mkdirs())) {
            return externalDir.getPath();
        }
        return internalDir.getPath();
    }

    /** The internal folder, where an image is looked for when the external folder lacks it. */
    public String getInternalImageDir(String key) {
        return internalDir.getPath();
    }

    public String getImageName(String key) {
        return key;
    }

    public String getImagePath(String key) {
        return new File(getImageDir(key), getImageName(key)).getPath();
    }

    public String getInternalImagePath(String key) {
        return new File(getInternalImageDir(key), getImageName(key)).getPath();
    }

    /** The file holding the image of key, or null when it is in neither folder. */
    public String getCachedPath(String key) {
        if (key == null || key.length() == 0) {
            return null;
        }
        if (new File(getImagePath(key)).isFile()) {
            return getImagePath(key);
        }
        return new File(getInternalImagePath(key)).isFile() ? getInternalImagePath(key) : null;
    }

    public boolean isCached(String key) {
        return getCachedPath(key) != null;
    }

    /** The cached image of key, decoded at about width x height at least, or null. */
    public Bitmap loadLocalBitmap(String key, int width, int height) {
        String path = getCachedPath(key);
        return path != null ? BitmapUtils.decodeFile(path, width, height) : null;
    }

    /** Records a use of the cached image of key: it becomes the last one that trimming deletes. */
    public void saveImageRecord(Context context, String key, String uri) {
        String path = getCachedPath(key);
        if (path != null) {
            new File(path).setLastModified(System.currentTimeMillis());
        }
    }

    /** The bytes all cached images take. */
    public long calculateCacheSize() {
        long size = 0;
        for (File file : files()) {
            size += file.length();
        }
        return size;
    }

    /** Deletes every cached image (the settings screen's "clear cache"). */
    public void clearCache() {
        for (File file : files()) {
            file.delete();
        }
    }

    /** Deletes the least recently used images until the cache is at most MAX_SIZE. */
    public void trimDiskCache() {
        List<File> files = files();
        long size = 0;
        for (File file : files) {
            size += file.length();
        }
        files.sort(new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (int i = 0; i < files.size() && size > MAX_SIZE; i++) {
            long length = files.get(i).length();
            if (files.get(i).delete()) {
                size -= length;
            }
        }
    }

    private List<File> files() {
        List<File> list = new ArrayList<>();
        for (File dir : new File[] {externalDir, internalDir}) {
            File[] files = dir != null ? dir.listFiles() : null;
            if (files != null) {
                for (File file : files) {
                    if (file.isFile()) {
                        list.add(file);
                    }
                }
            }
        }
        return list;
    }
}
