package com.ss.android.image.drawee;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.facebook.datasource.AbstractDataSource;
import com.squareup.picasso.NetworkPolicy;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.ag;
import com.ss.android.image.Image;
import com.ss.android.image.loader.ImageLoader;
import com.ss.android.image.model.ImageInfo;

public class ImageDataSource
        extends AbstractDataSource<Drawable> {

    private com.squareup.picasso.a<?> requestTicket;
    private ImageView imageView;

    public ImageDataSource(ag paramia, Object paramObject, boolean paramBoolean) {
        Context localObject = DraweeInitializer.appContext;
        // instanceof also rejects null, so if initialize has not run, no request is started and no
        // failure is reported here.
        if ((localObject instanceof Context)) {
            Image image = paramia.s;
            if ((image != null) && (image.isGif())) {
                // Stays null when the image has no gif info, and isCached then returns false.
                ImageInfo imageinfo = null;
                if (image.gif_image_info != null) {
                    imageinfo = image.gif_image_info;
                }
                // When paramBoolean is true the image is served only if already cached; otherwise
                // the source fails at once with the message below.
                if ((!paramBoolean) || (ImageLoader.getInstance(localObject).isCached(imageinfo))) {
                    imageView = ImageLoader.getInstance(localObject).loadImage(imageinfo, new GifCallbackAdapter(this));
                    return;
                }
                imageView = null;
                a(new NullPointerException("Image not found in bitmap-cache."));
                return;
            }
            if ((!paramBoolean) || (Picasso.a(localObject).c(paramia))) {
                // NO_CACHE and NO_STORE make Picasso neither read from nor write to its disk cache
                // for this request.
                requestTicket = Picasso.a(localObject).a(paramia).a(NetworkPolicy.NO_CACHE, new NetworkPolicy[]{NetworkPolicy.NO_STORE}).a(new PicassoCallbackAdapter(this));
                return;
            }
            requestTicket = null;
            a(new NullPointerException("Image not found in bitmap-cache."));
        }
    }

    @Override
    protected void a(Drawable paramDrawable) {
        try {
            Context localContext = DraweeInitializer.appContext;
            if ((localContext instanceof Context)) {
                if (requestTicket != null) {
                    Picasso.a(localContext).d(requestTicket);
                }
                if (imageView != null) {
                    ImageLoader.getInstance(localContext).cancelRequest(imageView);
                }
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
