package com.ss.android.image;

import android.content.Context;
import android.net.Uri;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ss.android.image.drawee.DraweeInitializer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Turns Images into the Picasso requests the drawee controllers load, and remembers which Image
 * each request was made for (a GIF goes to the GIF loader instead of Picasso).
 */
public class ImageLoader {

    private static final Map<RequestCreator, Image> REQUEST_IMAGES = Collections.synchronizedMap(new WeakHashMap<RequestCreator, Image>());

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
        Context context = DraweeInitializer.getContext();
        Uri uri = image.isLocal() && url.startsWith("/") ? Uri.fromFile(new java.io.File(url)) : Uri.parse(url);
        RequestCreator request = Picasso.with(context).load(uri);
        REQUEST_IMAGES.put(request, image);
        return request;
    }
}
