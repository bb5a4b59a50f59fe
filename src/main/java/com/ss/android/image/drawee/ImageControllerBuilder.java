package com.ss.android.image.drawee;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.common.internal.Preconditions;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.ag;

import java.util.Set;

public class ImageControllerBuilder
        extends com.facebook.drawee.a.c {

    private final ImageControllerFactory controllerFactory;

    protected ImageControllerBuilder(Context paramContext, Set<com.facebook.drawee.a.g> listeners, ImageControllerFactory imagecontrollerfactory) {
        super(paramContext, listeners);
        controllerFactory = imagecontrollerfactory;
    }

    /**
     * A new data source per call; paramBoolean is passed through unchanged and decides whether
     * only cached images may be served.
     */
    protected com.facebook.datasource.c<Drawable> createDataSource(ag paramia, Object paramObject, boolean paramBoolean) {
        ImageDataSource localia = new ImageDataSource(paramia, paramObject, paramBoolean);
        return localia;
    }

    @Override
    protected com.facebook.datasource.c a(Object paramObject1, Object paramObject2, boolean paramBoolean) {
        return createDataSource((ag) paramObject1, paramObject2, paramBoolean);
    }

    @Override
    public com.facebook.drawee.c.d a(Uri paramUri) {
        ag localia = Picasso.a(j()).a(paramUri).a(System.nanoTime());
        return b(localia);
    }

    @Override
    public com.facebook.drawee.c.d a(String uriString) {
        // Throws NullPointerException for a null string before any parsing.
        Preconditions.checkNotNull(uriString);
        ag localia = Picasso.a(j()).a(Uri.parse(uriString)).a(System.nanoTime());
        return b(localia);
    }

    @Override
    protected com.facebook.drawee.a.a k() {
        com.facebook.drawee.c.a localObject = d();
        ImageController imagecontroller;
        if ((localObject instanceof ImageController)) {
            imagecontroller = (ImageController) localObject;
            imagecontroller.reinitialize(i(), h(), b());
            return imagecontroller;
        }
        imagecontroller = controllerFactory.createController(i(), h(), b());
        return imagecontroller;
    }

    @Override
    protected com.facebook.drawee.a.c l() {
        return self();
    }

    protected ImageControllerBuilder self() {
        return this;
    }
}
