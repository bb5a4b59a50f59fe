package com.ss.android.image.drawee;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.datasource.AbstractDataSource;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.ss.android.image.Image;
import com.ss.android.image.ImageLoader;
import com.ss.android.image.model.ImageInfo;

public class ImageDataSource
        extends AbstractDataSource<Drawable> {

    private PicassoCallbackAdapter requestTicket;
    private ImageView imageView;

    public ImageDataSource(RequestCreator request, Object callerContext, boolean cacheOnly) {
        Context context = DraweeInitializer.appContext;
        // instanceof also rejects null, so if initialize has not run, no request is started and no
        // failure is reported here.
        if ((context instanceof Context)) {
            Image image = ImageLoader.imageOf(request);
            if ((image != null) && (image.isGif())) {
                // Stays null when the image has no gif info, and isCached then returns false.
                ImageInfo imageinfo = null;
                if (image.gif_image_info != null) {
                    imageinfo = image.gif_image_info;
                }
                // When cacheOnly is true the image is served only if already cached; otherwise
                // the source fails at once with the message below.
                if ((!cacheOnly) || (com.ss.android.image.loader.ImageLoader.getInstance(context).isCached(imageinfo))) {
                    imageView = com.ss.android.image.loader.ImageLoader.getInstance(context).loadImage(imageinfo, new GifCallbackAdapter(this));
                    return;
                }
                imageView = null;
                setFailure(new NullPointerException("Image not found in bitmap-cache."));
                return;
            }
            // A cache-only request is served from Picasso's caches alone (OFFLINE) and fails when
            // the image is in none. Otherwise Picasso reads from and writes to its disk cache as
            // usual for this request. Picasso holds its target weakly, so the
            // adapter is kept here.
            requestTicket = new PicassoCallbackAdapter(this);
            if (cacheOnly) {
                // A request of its own: the network policy adds up, and the full fetch that follows
                // a cache-only try is given the same request.
                android.net.Uri uri = ImageLoader.uriOf(request);
                (uri != null ? Picasso.with(context).load(uri) : request).networkPolicy(NetworkPolicy.OFFLINE).into(requestTicket);
            } else {
                request.into(requestTicket);
            }
        }
    }

    @Override
    protected void closeResult(Drawable drawable) {
        try {
            Context context = DraweeInitializer.appContext;
            if ((context instanceof Context)) {
                if (requestTicket != null) {
                    Picasso.with(context).cancelRequest(requestTicket);
                }
                if (imageView != null) {
                    com.ss.android.image.loader.ImageLoader.getInstance(context).cancelRequest(imageView);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    protected boolean setResult(Drawable value, boolean isLast) {
        return super.setResult(value, isLast);
    }

    @Override
    protected boolean setFailure(Throwable throwable) {
        return super.setFailure(throwable);
    }
}
