package com.ss.android.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.widget.ImageView;

import com.bytedance.common.utility.DigestUtils;
import com.bytedance.frameworks.baselib.network.http.util.ProgressCallback;
import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Downloader;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ss.android.image.drawee.DraweeInitializer;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.image.model.ImageInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads images by url into ImageViews (avatars, icons): scaled to size, with rounded corners when
 * asked, a placeholder until they come and a dimming filter in night mode.
 * Its static half turns Images into the Picasso requests the drawee controllers load, and
 * remembers which Image each request was made for (a GIF goes to the GIF loader instead of
 * Picasso); Picasso downloads through the app's network layer into the same disk cache.
 */
public class ImageLoader extends ImageLoader2 {

    private static final Map<RequestCreator, Image> REQUEST_IMAGES = Collections.synchronizedMap(new WeakHashMap<RequestCreator, Image>());
    private static final Map<RequestCreator, Uri> REQUEST_URIS = Collections.synchronizedMap(new WeakHashMap<RequestCreator, Uri>());
    private static final ColorFilter NIGHT_FILTER = new PorterDuffColorFilter(0x80000000, PorterDuff.Mode.SRC_ATOP);
    private static Context appContext;

    private final int size;
    private final int cornerRadius;
    private final boolean rounded;
    private final BitmapTransform bitmapTransform;
    private boolean nightMode;
    private LoadCallback loadCallback;

    public ImageLoader(Context context) {
        this(context, 0, new TaskInfo(), new ImageCache(context), 0, false, 0, false, 16, 2, null);
    }

    public ImageLoader(int placeholderRes, TaskInfo taskInfo, ImageCache cache, int size, boolean cacheOnly,
            BitmapTransform transform) {
        this(null, placeholderRes, taskInfo, cache, size, cacheOnly, 0, false, 16, 2, transform);
    }

    public ImageLoader(int placeholderRes, TaskInfo taskInfo, ImageCache cache, int size, boolean cacheOnly,
            int cornerRadius, boolean rounded) {
        this(placeholderRes, taskInfo, cache, size, cacheOnly, cornerRadius, rounded, 16, 2);
    }

    /**
     * Images are scaled down to size pixels on their longer side (0: kept); rounded gives them
     * corners of cornerRadius pixels at that size; cacheOnly shows only images already cached.
     */
    public ImageLoader(int placeholderRes, TaskInfo taskInfo, ImageCache cache, int size, boolean cacheOnly,
            int cornerRadius, boolean rounded, int memoryCount, int threadCount) {
        this(null, placeholderRes, taskInfo, cache, size, cacheOnly, cornerRadius, rounded, memoryCount, threadCount, null);
    }

    /**
     * A loader of pictures of about the screen's size (a preview): callback hears each finished
     * load, progress the bytes of each download.
     */
    public ImageLoader(Context context, TaskInfo taskInfo, ImageCache cache, LoadCallback callback,
            ProgressCallback<String> progress) {
        this(context, 0, taskInfo, cache, Math.max(context.getResources().getDisplayMetrics().widthPixels,
                context.getResources().getDisplayMetrics().heightPixels), false, 0, false, 2, 1, null);
        loadCallback = callback;
        progressCallback = progress;
    }

    private ImageLoader(Context context, int placeholderRes, TaskInfo taskInfo, ImageCache cache, int size,
            boolean cacheOnly, int cornerRadius, boolean rounded, int memoryCount, int threadCount,
            BitmapTransform transform) {
        super(context, taskInfo, memoryCount, memoryCount + 8, threadCount, cache, size, size, placeholderRes);
        this.size = size;
        this.cornerRadius = cornerRadius;
        this.rounded = rounded;
        this.bitmapTransform = transform;
        setLoadEnabled(!cacheOnly);
    }

    /** Shows the image at url on the view; an empty url shows the placeholder. */
    public void bindImage(ImageView view, String url) {
        if (view == null) {
            return;
        }
        view.setColorFilter(nightMode ? NIGHT_FILTER : null);
        bindImage(view, url == null || url.length() == 0 ? null : new ImageInfo(url, null), false);
    }

    /** Whether images not cached yet are downloaded. */
    public void setLoadEnabled(boolean enabled) {
        setLoadImagePolicy(enabled ? com.ss.android.image.loader.LoadImagePolicy.ALWAYS
                : com.ss.android.image.loader.LoadImagePolicy.NEVER);
    }

    /** Images bound from now on are dimmed in night mode. */
    public void setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
    }

    public void setLoadCallback(LoadCallback callback) {
        loadCallback = callback;
    }

    @Override
    protected Bitmap transform(Bitmap bitmap) {
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (size > 0 && longer > size) {
            bitmap = BitmapUtils.scaleToSize(bitmap, size);
        }
        if (rounded && cornerRadius > 0) {
            float radius = size > 0 ? cornerRadius * (float) Math.max(bitmap.getWidth(), bitmap.getHeight()) / size : cornerRadius;
            bitmap = roundCorners(bitmap, radius);
        }
        if (bitmapTransform != null && bitmapTransform.enabled) {
            bitmap = bitmapTransform.transform(bitmap);
        }
        return bitmap;
    }

    @Override
    protected void onLoadFinished(String key, ImageInfo info, Collection<ImageView> views, Bitmap bitmap) {
        if (loadCallback != null) {
            loadCallback.onImageLoaded(key, info, views, bitmap);
        }
    }

    private static Bitmap roundCorners(Bitmap bitmap, float radius) {
        Bitmap out = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        new Canvas(out).drawRoundRect(new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), radius, radius, paint);
        return out;
    }

    /** Hears each finished load: the views that waited for it and the bitmap (null: failed). */
    public interface LoadCallback {
        void onImageLoaded(String key, ImageInfo info, Collection<ImageView> views, Bitmap bitmap);
    }

    /** A change made to every bitmap the loader decodes, while enabled. */
    public abstract static class BitmapTransform {
        protected final int size;
        protected final boolean enabled;

        public BitmapTransform(int size, boolean enabled) {
            this.size = size;
            this.enabled = enabled;
        }

        public abstract Bitmap transform(Bitmap bitmap);
    }

    /**
     * Makes Picasso fetch through the app's network layer into the image disk cache; logging
     * prints each of its loads.
     */
    public static void init(Context context, boolean logging) {
        appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        try {
            Picasso.setSingletonInstance(new Picasso.Builder(appContext)
                    .downloader(new CacheDownloader())
                    .loggingEnabled(logging)
                    .build());
        } catch (IllegalStateException e) {
            // Picasso was already set up
        }
    }

    /** The disk cache file of the image at uri, or null when it is not cached. */
    public static File getCachedFile(Uri uri) {
        Context context = context();
        String path = context != null && uri != null ? new ImageCache(context).getCachedPath(keyOf(uri)) : null;
        return path != null ? new File(path) : null;
    }

    public static boolean isInDiskCache(Uri uri) {
        return getCachedFile(uri) != null;
    }

    /** Downloads the image at uri into the disk cache in the background. */
    public static void prefetchToDisk(Uri uri, Context context) {
        if (uri != null) {
            Picasso.with(context).load(uri).fetch();
        }
    }

    /** Shows the image on a plain ImageView through Picasso, its urls tried in turn. */
    public static void loadImage(ImageView view, Image image, int placeholderRes, boolean fit, Callback callback) {
        RequestCreator[] requests = getImageRequests(image);
        if (requests.length == 0) {
            view.setImageResource(placeholderRes);
            return;
        }
        into(view, requests, 0, placeholderRes, fit, callback);
    }

    public static void loadImage(ImageView view, Uri uri, int placeholderRes, boolean fit, Callback callback) {
        into(view, new RequestCreator[] {Picasso.with(view.getContext()).load(uri)}, 0, placeholderRes, fit, callback);
    }

    private static void into(final ImageView view, final RequestCreator[] requests, final int index,
            final int placeholderRes, final boolean fit, final Callback callback) {
        RequestCreator request = requests[index];
        if (placeholderRes != 0) {
            request.placeholder(placeholderRes);
        }
        if (fit) {
            request.fit();
        }
        request.into(view, new Callback() {
            @Override
            public void onSuccess() {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onError() {
                if (index + 1 < requests.length) {
                    into(view, requests, index + 1, placeholderRes, fit, callback);
                } else if (callback != null) {
                    callback.onError();
                }
            }
        });
    }

    /** The request for the image's main url (its first mirror when it has no main url). */
    public static RequestCreator toRequest(Image image) {
        if (image == null) {
            return null;
        }
        String url = image.url;
        if ((url == null || url.length() == 0) && image.url_list != null && !image.url_list.isEmpty()) {
            url = image.url_list.get(0).url;
        }
        return url == null || url.length() == 0 ? null : request(image, url);
    }

    /** One request per url to try, in order: the main url, then each mirror not yet listed. */
    public static RequestCreator[] getImageRequests(Image image) {
        if (image == null) {
            return new RequestCreator[0];
        }
        List<String> urls = new ArrayList<>();
        if (image.url != null && image.url.length() > 0) {
            urls.add(image.url);
        }
        if (image.url_list != null) {
            for (Image.UrlItem item : image.url_list) {
                if (item != null && item.url != null && item.url.length() > 0 && !urls.contains(item.url)) {
                    urls.add(item.url);
                }
            }
        }
        RequestCreator[] requests = new RequestCreator[urls.size()];
        for (int i = 0; i < requests.length; i++) {
            requests[i] = request(image, urls.get(i));
        }
        return requests;
    }

    /** The Image a request was made for by this class, or null. */
    public static Image imageOf(RequestCreator request) {
        return request == null ? null : REQUEST_IMAGES.get(request);
    }

    /** Whether the uri names a GIF file (by its path's extension). */
    public static boolean isGif(Uri uri) {
        String path = uri != null ? uri.getPath() : null;
        return path != null && path.toLowerCase().endsWith(".gif");
    }

    private static RequestCreator request(Image image, String url) {
        Uri uri = image.isLocal() && url.startsWith("/") ? Uri.fromFile(new File(url)) : Uri.parse(url);
        RequestCreator request = Picasso.with(context()).load(uri);
        REQUEST_IMAGES.put(request, image);
        REQUEST_URIS.put(request, uri);
        return request;
    }

    /** The uri a request was made for by this class, or null. */
    public static Uri uriOf(RequestCreator request) {
        return request == null ? null : REQUEST_URIS.get(request);
    }

    private static Context context() {
        return appContext != null ? appContext : DraweeInitializer.getContext();
    }

    private static String keyOf(Uri uri) {
        return DigestUtils.md5Hex(uri.toString());
    }

    /**
     * Picasso's downloads: the disk cache first, else the network layer into the disk cache (of the
     * context the last init named: Picasso itself is set up once).
     */
    static final class CacheDownloader implements Downloader {
        @Override
        public Response load(Uri uri, int networkPolicy) throws IOException {
            ImageCache cache = new ImageCache(context());
            String key = keyOf(uri);
            String path = cache.getCachedPath(key);
            boolean cached = path != null;
            if (!cached && !NetworkPolicy.isOfflineOnly(networkPolicy)) {
                path = download(cache, key, Collections.singletonList(uri.toString()), -1, null, null);
            }
            if (path == null) {
                throw new IOException("image not " + (cached ? "read" : "fetched") + ": " + uri);
            }
            return new Response(new FileInputStream(path), cached, new File(path).length());
        }

        @Override
        public void shutdown() {
        }
    }
}
