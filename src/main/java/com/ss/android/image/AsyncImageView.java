package com.ss.android.image;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.ss.android.image.drawee.DraweeInitializer;
import com.ss.android.image.drawee.ImageControllerBuilder;

/**
 * A drawee view that shows an Image: its urls are tried in turn through the app's controller
 * builder (Picasso, or the GIF loader for GIFs), animations play on their own.
 * DraweeInitializer.initialize must have run before the first one is made.
 */
public class AsyncImageView extends SimpleDraweeView {

    public AsyncImageView(Context context) {
        super(context);
    }

    public AsyncImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AsyncImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AsyncImageView(Context context, GenericDraweeHierarchy hierarchy) {
        super(context, hierarchy);
    }

    /**
     * A view drawn is shown: its picture is made visible, so the drawee loads it. A list row bound
     * while off the window and then put back (a recycled row) gets no visibility call on its way
     * back, and its picture would stay hidden and never load.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Drawable picture = getDrawable();
        if (picture != null && !picture.isVisible()) {
            picture.setVisible(true, false);
        }
        super.onDraw(canvas);
    }

    /** Shows the picture at url, or clears the view for none (subclasses' setImage takes no null). */
    public void setUrl(String url) {
        if (url == null || url.length() == 0) {
            setController(null);
        } else {
            setImage(new Image(url, Image.TYPE_IMAGE));
        }
    }

    public void setImage(Image image) {
        setImage(image, null);
    }

    /** Shows the image, or clears the view for null; the listener hears this load. */
    public void setImage(Image image, ControllerListener listener) {
        if (image == null) {
            setController(null);
            return;
        }
        ImageControllerBuilder builder = DraweeInitializer.getControllerBuilder();
        // no cache-only pass first: Picasso keeps a request's network policy, so a cache-only
        // (OFFLINE) try would leave the request offline for the fetch after it; the downloader
        // reads the disk cache first anyway
        builder.setFirstAvailableImageRequests(ImageLoader.getImageRequests(image), false);
        builder.setAutoPlayAnimations(true);
        builder.setOldController(getController());
        if (listener != null) {
            builder.setControllerListener(listener);
        }
        setController(builder.build());
    }

    /** Sizes the view to width x height pixels, then shows the image. */
    public void setImageWithSize(Image image, int width, int height) {
        ViewGroup.LayoutParams params = getLayoutParams();
        if (params != null && (params.width != width || params.height != height)) {
            params.width = width;
            params.height = height;
            setLayoutParams(params);
        }
        setImage(image);
    }

    public void setPlaceHolderImage(int resId) {
        getHierarchy().setPlaceholderImage(resId);
    }
}
