package com.ss.android.image.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.util.LruCache;
import android.widget.ImageView;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.http.util.CancelChecker;
import com.bytedance.frameworks.baselib.network.http.util.ProgressCallback;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.image.BitmapUtils;
import com.ss.android.image.ImageCache;
import com.ss.android.image.model.ImageInfo;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Loads images into ImageViews off the main thread: from the memory cache, else from the disk
 * cache, else downloaded into it (each url of the image in turn) through the app's network layer.
 * A view is tagged with the key it waits for and shows a result only while its tag still names
 * it, so a recycled view never shows an earlier image. Requests wait in a queue, newest first and
 * at most maxPending of them, for threadCount workers; pause() holds the queue, resume() goes on.
 */
public class ImageLoader2 {

    private static final String TAG = "ImageLoader2";
    /** The largest image file downloaded, unless the loader takes large files. */
    static final int MAX_FILE_SIZE = 5 * 1024 * 1024;

    protected final Context context;
    protected final TaskInfo taskInfo;
    protected final ImageCache diskCache;
    private final LruCache<String, Bitmap> memoryCache;
    private final int maxPending;
    private final int threadCount;
    private final int maxWidth;
    private final int maxHeight;
    private final int placeholderRes;
    private final boolean largeFile;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Map<String, Request> requests = new HashMap<>();
    private final LinkedList<Request> queue = new LinkedList<>();
    private ExecutorService executor;
    private int running;
    private boolean paused;
    private boolean destroyed;
    private volatile LoadImagePolicy loadImagePolicy = LoadImagePolicy.ALWAYS;
    /** Hears the bytes of each download, on a worker thread. */
    protected ProgressCallback<String> progressCallback;

    /** A loader of screen-sized images with its own cancel handle and cache. */
    public ImageLoader2(Context context) {
        this(context, new TaskInfo(), 16, 20, 2, new ImageCache(context),
                metrics(context).widthPixels, metrics(context).heightPixels);
    }

    public ImageLoader2(Context context, TaskInfo taskInfo, int memoryCount, int maxPending, int threadCount,
            ImageCache diskCache, int maxWidth, int maxHeight) {
        this(context, taskInfo, memoryCount, maxPending, threadCount, diskCache, maxWidth, maxHeight, 0);
    }

    public ImageLoader2(Context context, TaskInfo taskInfo, int memoryCount, int maxPending, int threadCount,
            ImageCache diskCache, int maxWidth, int maxHeight, int placeholderRes) {
        this(context, taskInfo, memoryCount, maxPending, threadCount, diskCache, maxWidth, maxHeight, placeholderRes, false);
    }

    /**
     * memoryCount bitmaps stay in memory; images are decoded at about maxWidth x maxHeight at least
     * (0 or less: no bound); placeholderRes (0: none) shows until the image comes; largeFile lifts
     * the MAX_FILE_SIZE limit on downloads.
     */
    public ImageLoader2(Context context, TaskInfo taskInfo, int memoryCount, int maxPending, int threadCount,
            ImageCache diskCache, int maxWidth, int maxHeight, int placeholderRes, boolean largeFile) {
        this.context = context;
        this.taskInfo = taskInfo;
        this.diskCache = diskCache;
        this.memoryCache = new LruCache<>(Math.max(1, memoryCount));
        this.maxPending = Math.max(1, maxPending);
        this.threadCount = Math.max(1, threadCount);
        this.maxWidth = maxWidth;
        this.maxHeight = maxHeight;
        this.placeholderRes = placeholderRes;
        this.largeFile = largeFile;
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * Shows the image on the view, at once from memory or when loaded; null shows the
     * placeholder. force fetches it from the network even when the policy says NEVER.
     */
    public void bindImage(ImageView view, ImageInfo info, boolean force) {
        if (view == null) {
            return;
        }
        String key = info != null ? info.mKey : null;
        if (key == null || key.length() == 0) {
            unbindImage(view);
            return;
        }
        view.setTag(key);
        Bitmap bitmap = memoryCache.get(key);
        if (bitmap != null) {
            forget(view);
            view.setImageBitmap(bitmap);
            return;
        }
        showPlaceholder(view);
        enqueue(key, info, view, force);
    }

    /** Stops waiting for an image for the view and shows the placeholder. */
    public void unbindImage(ImageView view) {
        if (view != null) {
            cancelRequest(view);
            showPlaceholder(view);
        }
    }

    /** The view no longer waits for its image; a request no view waits for is dropped. */
    public void cancelRequest(ImageView view) {
        if (view != null) {
            view.setTag(null);
            forget(view);
        }
    }

    public void setLoadImagePolicy(LoadImagePolicy policy) {
        loadImagePolicy = policy != null ? policy : LoadImagePolicy.ALWAYS;
    }

    /** Holds the queued requests; the ones running finish. */
    public synchronized void pause() {
        paused = true;
    }

    public void resume() {
        synchronized (this) {
            paused = false;
        }
        schedule();
    }

    /** Pauses and drops the queued requests. */
    public synchronized void stop() {
        paused = true;
        for (Request request : queue) {
            requests.remove(request.key);
        }
        queue.clear();
    }

    /** Stops for good: no result is shown after this and the bitmaps in memory are let go. */
    public void destroy() {
        synchronized (this) {
            stop();
            destroyed = true;
            if (executor != null) {
                executor.shutdown();
            }
        }
        memoryCache.evictAll();
    }

    /** A GIF loader hands over the downloaded file instead of a decoded bitmap. */
    protected boolean isGifLoader() {
        return false;
    }

    /** Changes a decoded bitmap before it is kept and shown; on a worker thread. */
    protected Bitmap transform(Bitmap bitmap) {
        return bitmap;
    }

    /**
     * On the main thread, for each view that waited for key: path is the cached file, or null
     * when the image could not be had. Shows the bitmap while the view still waits for key.
     */
    protected void onImageLoaded(String key, ImageView imageView, String path) {
        if (key.equals(imageView.getTag())) {
            Bitmap bitmap = memoryCache.get(key);
            if (bitmap != null) {
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    /** On the main thread, once per load, after the views were told. */
    protected void onLoadFinished(String key, ImageInfo info, Collection<ImageView> views, Bitmap bitmap) {
    }

    protected void showPlaceholder(ImageView view) {
        if (placeholderRes != 0) {
            view.setImageResource(placeholderRes);
        } else {
            view.setImageDrawable(null);
        }
    }

    private synchronized void forget(ImageView view) {
        detach(view, null);
    }

    /** Takes the view off every request but key's; a queued request left with no view is dropped. */
    private void detach(ImageView view, String key) {
        for (Iterator<Request> it = requests.values().iterator(); it.hasNext(); ) {
            Request request = it.next();
            if (!request.key.equals(key) && request.views.remove(view) && request.views.isEmpty()
                    && queue.remove(request)) {
                it.remove();
            }
        }
    }

    private void enqueue(String key, ImageInfo info, ImageView view, boolean force) {
        synchronized (this) {
            if (destroyed) {
                return;
            }
            detach(view, key);
            Request request = requests.get(key);
            if (request == null) {
                request = new Request(key, info);
                requests.put(key, request);
                queue.addLast(request);
                while (queue.size() > maxPending) {
                    requests.remove(queue.removeFirst().key);
                }
            } else if (queue.remove(request)) {
                queue.addLast(request);
            }
            request.force |= force;
            request.views.add(view);
        }
        schedule();
    }

    private void schedule() {
        synchronized (this) {
            while (!paused && !destroyed && running < threadCount && !queue.isEmpty()) {
                final Request request = queue.removeLast();
                running++;
                if (executor == null) {
                    ThreadPoolExecutor pool = new ThreadPoolExecutor(threadCount, threadCount, 30, TimeUnit.SECONDS,
                            new LinkedBlockingQueue<Runnable>());
                    pool.allowCoreThreadTimeOut(true);
                    executor = pool;
                }
                executor.execute(new Runnable() {
                    @Override
                    public void run() {
                        load(request);
                    }
                });
            }
        }
    }

    private void load(final Request request) {
        String path = null;
        Bitmap bitmap = null;
        try {
            if (taskInfo == null || !taskInfo.isCanceled()) {
                path = diskCache.getCachedPath(request.key);
                if (path == null && (request.force || loadImagePolicy != LoadImagePolicy.NEVER)) {
                    path = download(request.key, request.info);
                }
                if (path != null && !isGifLoader()) {
                    bitmap = BitmapUtils.decodeFile(path, maxWidth, maxHeight);
                    bitmap = bitmap != null ? transform(bitmap) : null;
                }
            }
        } catch (Throwable t) {
            Logger.w(TAG, "load " + request.key + " failed: " + t);
        }
        final String file = path;
        final Bitmap result = bitmap;
        synchronized (this) {
            running--;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                finish(request, file, result);
            }
        });
        schedule();
    }

    private void finish(Request request, String path, Bitmap bitmap) {
        List<ImageView> views;
        synchronized (this) {
            if (destroyed) {
                return;
            }
            if (requests.get(request.key) == request) {
                requests.remove(request.key);
            }
            views = new ArrayList<>(request.views);
            request.views.clear();
        }
        if (bitmap != null) {
            memoryCache.put(request.key, bitmap);
        }
        for (ImageView view : views) {
            onImageLoaded(request.key, view, path);
        }
        onLoadFinished(request.key, request.info, views, bitmap);
    }

    /** Downloads the first of the image's urls that answers into the disk cache. */
    private String download(String key, ImageInfo info) {
        List<String> urls = new ArrayList<>();
        if (info.mUrlList != null) {
            urls.addAll(info.mUrlList);
        }
        if (urls.isEmpty() && info.mUri != null) {
            urls.add(info.mUri);
        }
        return download(diskCache, key, urls, largeFile ? -1 : MAX_FILE_SIZE, taskInfo, progressCallback);
    }

    /**
     * Tries the urls in turn until one is saved in the cache as key's image (at most maxLength
     * bytes, 0 or less: any); the cached file, or null when none could be had or checker cancelled.
     */
    protected static String download(ImageCache cache, String key, List<String> urls, int maxLength,
            CancelChecker checker, ProgressCallback<String> progress) {
        for (String url : urls) {
            if (checker != null && checker.isCanceled()) {
                break;
            }
            try {
                if (NetworkUtils.requestRaw(maxLength, url, cache.getImageDir(key), cache.getInternalImageDir(key),
                        cache.getImageName(key), progress, null, checker, null, null, null) && cache.isCached(key)) {
                    return cache.getCachedPath(key);
                }
            } catch (Throwable t) {
                Logger.w(TAG, "download " + url + " failed: " + t);
            }
        }
        return null;
    }

    private static final class Request {
        final String key;
        final ImageInfo info;
        final Set<ImageView> views = new LinkedHashSet<>();
        boolean force;

        Request(String key, ImageInfo info) {
            this.key = key;
            this.info = info;
        }
    }
}
