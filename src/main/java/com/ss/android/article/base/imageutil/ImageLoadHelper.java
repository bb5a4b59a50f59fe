package com.ss.android.article.base.imageutil;

import android.content.Context;
import android.net.Uri;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.util.NetworkStatusMonitor;
import com.ss.android.image.AsyncImageView;
import com.ss.android.image.Image;
import com.ss.android.image.ImageCache;
import com.ss.android.image.ImageLoader;
import com.ss.android.image.model.ImageInfo;
import com.ss.android.newmedia.BaseApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Turns ImageInfo into Image objects and shows them in AsyncImageViews, loading from the remote
 * URLs when the network is on and from the local ImageCache files when offline and cached. preload
 * warms the disk cache one URL at a time.
 */
public class ImageLoadHelper {

    private static ImageCache imageCache = new ImageCache(BaseApplication.getInstance());
    private static NetworkStatusMonitor networkMonitor = new NetworkStatusMonitor(BaseApplication.getInstance());

    /**
     * Builds the Image once and stores it back on the ImageInfo, so later calls return the same
     * object.
     */
    public static Image toImage(ImageInfo imageInfo) {
        if (imageInfo == null) {
            return null;
        }
        if (imageInfo.mImage != null) {
            return imageInfo.mImage;
        }
        Image image = ImageInfo.createImage(imageInfo);
        imageInfo.mImage = image;
        return image;
    }

    /**
     * Keeps the input order and drops entries that convert to null. A null list gives null.
     */
    public static List<Image> toImages(List<ImageInfo> list) {
        if (list == null) {
            return null;
        }
        List<Image> images = new ArrayList<>(list.size());
        for (ImageInfo imageInfo : list) {
            Image image = toImage(imageInfo);
            if (image != null) {
                images.add(image);
            }
        }
        return images;
    }

    public static void display(AsyncImageView imageView, ImageInfo imageInfo) {
        display(imageView, imageInfo, null);
    }

    public static void display(AsyncImageView imageView, ImageInfo imageInfo, com.facebook.drawee.controller.ControllerListener listener) {
        if (imageView != null && imageInfo != null) {
            Image imageObject;
            // The local path is used only when offline and the image is already cached. Otherwise
            // the Image with its remote URLs is used, even offline.
            if (networkMonitor.isNetworkOn() || !isCached(imageInfo)) {
                imageObject = toImage(imageInfo);
            } else {
                String path = imageCache.getImagePath(imageInfo.mKey);
                if (StringUtils.isEmpty(path)) {
                    return;
                }
                // Falls back to the internal path without checking it, because isCached has
                // already seen one of the two files.
                if (!new File(path).isFile()) {
                    path = imageCache.getInternalImagePath(imageInfo.mKey);
                }
                imageObject = new Image(path, 0);
            }
            if (imageObject != null) {
                imageView.setImage(imageObject, listener);
            }
        }
    }

    /**
     * Each call prefetches at most one URL: the first in the list that is not yet in the disk
     * cache.
     */
    public static void preload(ImageInfo imageInfo, Context c) {
        if (imageInfo != null) {
            Image image = toImage(imageInfo);
            if (image.url_list != null) {
                int j = 0;
                while (j < image.url_list.size()) {
                    String string = image.url_list.get(j).url;
                    if (ImageLoader.isInDiskCache(Uri.parse(string))) {
                        j++;
                    } else {
                        ImageLoader.prefetchToDisk(Uri.parse(string), c);
                        return;
                    }
                }
            }
        }
    }

    /**
     * True when the key's image path or internal path is an existing file. An empty key, or an
     * empty image path, counts as not cached.
     */
    private static boolean isCached(ImageInfo image) {
        if (image != null) {
            String key = image.mKey;
            if (!StringUtils.isEmpty(key)) {
                String shortPath = imageCache.getImagePath(key);
                if (!StringUtils.isEmpty(shortPath)) {
                    if (new File(shortPath).isFile()) {
                        return true;
                    }
                    String largePath = imageCache.getInternalImagePath(key);
                    if (new File(largePath).isFile()) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

}
