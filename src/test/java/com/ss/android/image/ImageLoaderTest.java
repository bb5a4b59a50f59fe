/*
 * Exercises ImageLoader2, ImageLoader and AsyncImageView against the StubServer, which the class
 * starts once with the app's default network client installed. Loads run in the background, so
 * each test waits with await, which idles the main looper between polls so that posted results can
 * run. Each test builds its own ImageCache on the shared application context.
 */
package com.ss.android.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.widget.ImageView;

import com.bytedance.frameworks.baselib.network.http.util.TaskInfo;
import com.squareup.picasso.RequestCreator;
import com.ss.android.common.net.NetworkClient;
import com.ss.android.image.loader.ImageLoader2;
import com.ss.android.image.loader.LoadImagePolicy;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.network.DefaultHttpHandler;
import com.ss.android.stub.server.StubServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The image loaders over the stand-in image server: which url an image comes from, what a reused
 * view shows, the load policy, and Picasso's (the drawee views') downloads into the same cache.
 */
@RunWith(RobolectricTestRunner.class)
public class ImageLoaderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    @BeforeClass
    public static void server() throws Exception {
        // Runs once for the class; the default client is static and stays installed for every
        // test.
        StubServer.startAndApply();
        // as BaseApplication.onCreate joins the transport
        NetworkClient.setDefault(new DefaultHttpHandler());
    }

    private interface Condition {
        boolean holds();
    }

    /**
     * Polls up to 500 times with 20 ms sleeps, about 10 s, running queued main-looper work each
     * round. It returns without failing on timeout and leaves the failure to the assertions. It
     * idles once more so that work posted last also runs.
     */
    private static void await(Condition condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.holds(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Null while the view shows nothing or a drawable that is not a bitmap.
     */
    private static Bitmap bitmapOf(ImageView view) {
        return view.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) view.getDrawable()).getBitmap() : null;
    }

    @Test
    public void mirrorsAreTriedInTurnAndTheImageIsKeptOnDisk() throws Exception {
        final ImageCache cache = new ImageCache(context);
        ImageLoader2 loader = new ImageLoader2(context, new TaskInfo(), 4, 8, 1, cache, 0, 0);
        // The key is the relative path large/m1, and the test expects the 40×30 bitmap of the
        // second url, so the image must come from that url.
        final ImageInfo info = new ImageInfo("large/m1", Arrays.asList(
                "http://down.example/large/m1~60x40.png", "http://img.example/large/m1~40x30.png"));
        final ImageView view = new ImageView(context);

        loader.bindImage(view, info, false);
        await(() -> bitmapOf(view) != null);
        assertEquals(40, bitmapOf(view).getWidth());
        assertEquals(30, bitmapOf(view).getHeight());
        // The successful download is also kept in the disk cache under the info's key.
        assertTrue(cache.isCached(info.mKey));
    }

    @Test
    public void aReusedViewShowsOnlyTheImageItWasBoundToLast() throws Exception {
        final ImageCache cache = new ImageCache(context);
        ImageLoader2 loader = new ImageLoader2(context, new TaskInfo(), 4, 8, 2, cache, 0, 0);
        final ImageInfo first = new ImageInfo("http://img.example/r1~50x50.png", null);
        final ImageInfo second = new ImageInfo("http://img.example/r2~20x10.png", null);
        final ImageView view = new ImageView(context);
        ImageView other = new ImageView(context);

        // view is rebound to second before first finishes, while other keeps first. Both images
        // are awaited, so a late result for first would have had its chance to land on view.
        loader.bindImage(view, first, false);
        loader.bindImage(other, first, false);
        loader.bindImage(view, second, false);
        await(() -> cache.isCached(first.mKey) && cache.isCached(second.mKey) && bitmapOf(other) != null
                && bitmapOf(view) != null);
        // view shows the 20-wide second image and other the 50-wide first.
        assertEquals(20, bitmapOf(view).getWidth());
        assertEquals(50, bitmapOf(other).getWidth());
    }

    @Test
    public void withLoadingOffOnlyCachedImagesShowUnlessTheLoadIsForced() throws Exception {
        ImageCache cache = new ImageCache(context);
        ImageLoader avatars = new ImageLoader(0, new TaskInfo(), cache, 16, false, 8, true);
        final List<Bitmap> results = new ArrayList<>();
        avatars.setLoadCallback((key, info, views, bitmap) -> results.add(bitmap));
        // With loading off, an uncached image is reported through the callback with a null bitmap
        // and the view is left empty.
        avatars.setLoadEnabled(false);
        ImageView view = new ImageView(context);

        avatars.bindImage(view, "http://img.example/u1~64x64.png");
        await(() -> results.size() == 1);
        assertNull(results.get(0));
        assertNull(view.getDrawable());

        // ALWAYS loads despite loading being off; the callback and the view get the same bitmap,
        // expected 16 pixels wide.
        avatars.setLoadImagePolicy(LoadImagePolicy.ALWAYS);
        avatars.bindImage(view, "http://img.example/u1~64x64.png");
        await(() -> results.size() == 2);
        assertEquals(16, results.get(1).getWidth());
        assertEquals(results.get(1), bitmapOf(view));

        avatars.setLoadEnabled(false);
        ImageView next = new ImageView(context);
        // Loading is off again, but the true argument forces this bind to fetch.
        avatars.bindImage(next, new ImageInfo("http://img.example/u2~64x64.png", null), true);
        await(() -> results.size() == 3);
        assertNotNull(bitmapOf(next));
    }

    @Test
    public void draweeImagesComeThroughTheAppNetworkIntoTheSameCache() throws Exception {
        ImageLoader.init(context, false);
        Image image = new Image("http://img.example/d1~30x30.png", Image.TYPE_IMAGE);
        image.url_list = new ArrayList<>();
        image.url_list.add(new Image.UrlItem("http://img.example/d1~30x30.png"));
        image.url_list.add(new Image.UrlItem("http://images.example/d1~30x30.png"));
        // One request per url_list entry, each tagged so that imageOf returns the source Image.
        RequestCreator[] requests = ImageLoader.getImageRequests(image);
        assertEquals(2, requests.length);
        assertArrayEquals(new Object[] {image, image},
                new Object[] {ImageLoader.imageOf(requests[0]), ImageLoader.imageOf(requests[1])});

        final Uri uri = Uri.parse(image.url);
        assertFalse(ImageLoader.isInDiskCache(uri));
        // The prefetched file must sit at the path ImageCache gives for the same url's key, so
        // both loaders share one cache.
        ImageLoader.prefetchToDisk(uri, context);
        await(() -> ImageLoader.isInDiskCache(uri));
        assertEquals(new ImageCache(context).getCachedPath(new ImageInfo(image.url, null).mKey),
                ImageLoader.getCachedFile(uri).getPath());
    }

    /** A list row moved to the scrap heap clears its picture (MessageListAdapter: setUrl(null)). */
    @Test
    public void aViewGivenNoUrlIsCleared() {
        AsyncImageView avatar = new com.ss.android.article.common.NightModeAsyncImageView(context);
        avatar.setUrl("http://img.example/d2~30x30.png");
        assertNotNull(avatar.getController());
        avatar.setUrl(null);
        assertNull(avatar.getController());
    }
}
