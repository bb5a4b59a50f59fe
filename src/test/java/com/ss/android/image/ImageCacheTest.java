/*
 * Tests the image disk cache: lookups by key across its two folders, and trimming by least recent
 * use until the total fits MAX_SIZE.
 */
package com.ss.android.image;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.bytedance.common.utility.DigestUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.RandomAccessFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The disk cache the loaders, the splash and refresh ads and the share code look images up in. */
@RunWith(RobolectricTestRunner.class)
public class ImageCacheTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * setLength sizes the file without writing its content, so large test files are cheap to
     * create; parent folders are made first.
     */
    private static File write(String path, long length) throws Exception {
        File file = new File(path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(length);
        }
        return file;
    }

    @Test
    public void anImageIsFoundInEitherFolderUnderItsKey() throws Exception {
        ImageCache cache = new ImageCache(context);
        String key = DigestUtils.md5Hex("http://img.example/large/a.png");
        assertFalse(cache.isCached(key));
        // An empty key finds nothing.
        assertNull(cache.getCachedPath(""));

        File internal = write(cache.getInternalImagePath(key), 10);
        assertEquals(internal.getPath(), cache.getCachedPath(key));

        // Once the image path holds a non-empty file, getCachedPath prefers it over the internal
        // copy.
        try (FileOutputStream out = new FileOutputStream(write(cache.getImagePath(key), 0))) {
            out.write(1);
        }
        assertEquals(cache.getImagePath(key), cache.getCachedPath(key));
    }

    @Test
    public void trimmingDeletesTheLeastRecentlyUsedImagesUntilTheCacheFits() throws Exception {
        ImageCache cache = new ImageCache(context);
        // Each file is MAX_SIZE/2 - 1 bytes, so three exceed MAX_SIZE while two total MAX_SIZE - 2
        // and fit.
        long part = ImageCache.MAX_SIZE / 2 - 1;
        String[] keys = {"a", "b", "c"};
        for (int i = 0; i < keys.length; i++) {
            // Modification times rise with the index, so by file time a is oldest and c newest.
            write(cache.getImagePath(keys[i]), part).setLastModified(1000000000L * (i + 1));
        }
        // Recording a marks it as recently used, so b, not a, is least recently used and is the
        // only file deleted.
        cache.saveImageRecord(context, "a", "http://img.example/a.png");

        cache.trimDiskCache();
        assertTrue(cache.isCached("a"));
        assertFalse(cache.isCached("b"));
        assertTrue(cache.isCached("c"));
        assertEquals(2 * part, cache.calculateCacheSize());
    }
}
