/*
 * A process-wide GIF loader built on ImageLoader2. getInstance creates the single instance and its
 * cache on the first call. loadImage records a callback under the image's key and binds a
 * throwaway ImageView. onImageLoaded later decodes the file at the reported path into a
 * GifDrawable, then notifies that key's callback and removes it. isCached checks the disk cache
 * for the key without loading anything.
 */
package com.ss.android.image.loader;

import android.content.Context;
import android.widget.ImageView;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.ss.android.image.ImageCache;
import com.ss.android.image.model.ImageInfo;

import java.util.LinkedHashMap;
import java.util.Map;

import pl.droidsonroids.gif.GifDrawable;

public class ImageLoader
        extends ImageLoader2 {

    private static TaskInfo networkHelper;
    private static ImageCache bitmapCache;
    public static volatile ImageLoader instance;
    private static Context appContext;
    /**
     * Callbacks waiting per image key; an entry lives from loadImage until onImageLoaded handles
     * that key.
     */
    private Map<String, LoadCallback> pendingCallbacks = new LinkedHashMap();

    private ImageLoader(Context context, TaskInfo taskInfo, int memoryCount, int maxPending, int threadCount, ImageCache diskCache, int maxWidth, int maxHeight, int placeholderRes) {
        super(context, taskInfo, memoryCount, maxPending, threadCount, diskCache, maxWidth, maxHeight, placeholderRes, true);
    }

    public static ImageLoader getInstance(Context context) {
        // The first caller's context is kept for the whole process, and later contexts are ignored
        // once instance is set. The inner block takes the same lock again, which Java allows.
        synchronized (ImageLoader.class) {
            if (instance == null) {
                synchronized (ImageLoader.class) {
                    appContext = context;
                    networkHelper = new TaskInfo();
                    bitmapCache = new ImageCache(appContext);
                    // The display's width in pixels is passed as the max-width argument.
                    int i = context.getResources().getDisplayMetrics().widthPixels;
                    instance = new ImageLoader(appContext, networkHelper, 4, 8, 2, bitmapCache, i, -1, 0);
                }
            }
        }
        return instance;
    }

    public ImageView loadImage(ImageInfo imageinfo, LoadCallback loadcallback) {
        // Returns null without loading when any input is missing, or further down when the key is
        // empty; callers use the returned view to cancel the load.
        if (imageinfo == null || appContext == null || loadcallback == null) {
            return null;
        }
        ImageView imageView = new ImageView(appContext);
        String key = imageinfo.mKey;
        if (StringUtils.isEmpty(key)) {
            return null;
        } else {
            if (loadcallback != null) {
                // Keyed by image key: a second load with the same key is chained after the
                // earlier callback, so every pending one is notified.
                LoadCallback previous = pendingCallbacks.get(key);
                pendingCallbacks.put(key, previous == null ? loadcallback : chain(previous, loadcallback));
            }
            bindImage(imageView, imageinfo, true);
        }
        return imageView;
    }

    @Override
    protected void onImageLoaded(String key, ImageView imageView, String path) {
        if (key == null || imageView == null) {
            return;
        }
        // A result is delivered only when the view's tag equals the key; otherwise no callback
        // runs and that key's callback stays pending.
        if (key.equals(imageView.getTag())) {
            GifDrawable gifDrawable = null;
            if (path != null) {
                try {
                    gifDrawable = new GifDrawable(path);
                } catch (Throwable throwable) {
                    // an undecodable file is reported through onFailure below
                }
            }
            LoadCallback loadCallback = pendingCallbacks.get(key);
            if (loadCallback != null) {
                if (gifDrawable != null) {
                    loadCallback.onSuccess(gifDrawable);
                } else {
                    loadCallback.onFailure(new Exception("loadImage exception"));
                }
                // Removed after notifying, so a later load of the same key starts a new chain.
                pendingCallbacks.remove(key);
            }
        }
    }

    /**
     * Calls first before second for both outcomes; loads A, B and C of one key nest as
     * chain(chain(A, B), C) and are notified in the order A, B, C.
     */
    private static LoadCallback chain(final LoadCallback first, final LoadCallback second) {
        return new LoadCallback() {
            @Override
            public void onFailure(Exception e) {
                first.onFailure(e);
                second.onFailure(e);
            }

            @Override
            public void onSuccess(GifDrawable drawable) {
                first.onSuccess(drawable);
                second.onSuccess(drawable);
            }
        };
    }

    @Override
    protected boolean isGifLoader() {
        return true;
    }

    public boolean isCached(ImageInfo imageinfo) {
        // False for null info or before getInstance has made the cache; otherwise true only when
        // the disk cache gives a non-empty path for the image key.
        if (imageinfo == null || bitmapCache == null) {
            return false;
        }
        String key = imageinfo.mKey;
        return !StringUtils.isEmpty(diskCache.getCachedPath(key));
    }

    public interface LoadCallback {

        /**
         * 图片获取失败!
         */
        void onFailure(Exception e);

        /**
         * 获取GIF图片成功!
         */
        void onSuccess(GifDrawable drawable);
    }
}
