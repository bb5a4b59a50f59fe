/*
 * Builds ImageControllers for Picasso-backed image requests. setUri turns a URI into a Picasso
 * RequestCreator, which is stored as the image request. When the base builder needs data,
 * getDataSourceForRequest casts that request back and wraps it in a new ImageDataSource.
 * obtainController reuses the view's previous ImageController when there is one; otherwise it asks
 * the shared factory for a new one.
 */
package com.ss.android.image.drawee;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;

import com.facebook.common.internal.Preconditions;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.interfaces.SimpleDraweeControllerBuilder;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;

import java.util.Set;

public class ImageControllerBuilder
        extends AbstractDraweeControllerBuilder {

    private final ImageControllerFactory controllerFactory;

    protected ImageControllerBuilder(Context context, Set<ControllerListener> listeners, ImageControllerFactory imagecontrollerfactory) {
        super(context, listeners);
        controllerFactory = imagecontrollerfactory;
    }

    /**
     * A new data source per call; cacheOnly is passed through unchanged and decides whether
     * only cached images may be served.
     */
    protected DataSource<Drawable> createDataSource(RequestCreator request, Object callerContext, boolean cacheOnly) {
        return new ImageDataSource(request, callerContext, cacheOnly);
    }

    @Override
    protected DataSource getDataSourceForRequest(Object imageRequest, Object callerContext, boolean cacheOnly) {
        // The image request must be a RequestCreator, as the setUri methods store; any other type
        // set through setImageRequest fails this cast.
        return createDataSource((RequestCreator) imageRequest, callerContext, cacheOnly);
    }

    @Override
    public SimpleDraweeControllerBuilder setUri(Uri uri) {
        // Each request is tagged with the System.nanoTime value read at this call.
        RequestCreator request = Picasso.with(getContext()).load(uri).tag(System.nanoTime());
        return (SimpleDraweeControllerBuilder) setImageRequest(request);
    }

    @Override
    public SimpleDraweeControllerBuilder setUri(String uriString) {
        // Unlike the Uri overload, a null string is rejected here before parsing.
        Preconditions.checkNotNull(uriString);
        RequestCreator request = Picasso.with(getContext()).load(Uri.parse(uriString)).tag(System.nanoTime());
        return (SimpleDraweeControllerBuilder) setImageRequest(request);
    }

    @Override
    protected AbstractDraweeController obtainController() {
        DraweeController oldController = getOldController();
        ImageController imagecontroller;
        // Reuse keeps the view's existing controller object; only its supplier, id and caller
        // context change.
        if ((oldController instanceof ImageController)) {
            imagecontroller = (ImageController) oldController;
            imagecontroller.reinitialize(obtainDataSourceSupplier(), generateUniqueControllerId(), getCallerContext());
            return imagecontroller;
        }
        return controllerFactory.createController(obtainDataSourceSupplier(), generateUniqueControllerId(), getCallerContext());
    }

    @Override
    protected AbstractDraweeControllerBuilder getThis() {
        return self();
    }

    /** Same as setAutoPlayAnimations, typed for chaining. */
    public ImageControllerBuilder setAutoPlay(boolean autoPlay) {
        setAutoPlayAnimations(autoPlay);
        return this;
    }

    protected ImageControllerBuilder self() {
        return this;
    }
}
