package com.ss.android.image.drawee;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.concurrent.Executor;

/**
 * Holds the shared dependencies; each createController call returns a new controller.
 */
public class ImageControllerFactory {

    private Resources resources;
    private com.facebook.drawee.components.a components;
    private Executor executor;

    public ImageControllerFactory(Resources resources, com.facebook.drawee.components.a components, Executor executor) {
        this.resources = resources;
        this.components = components;
        this.executor = executor;
    }

    public ImageController createController(com.facebook.common.internal.b<com.facebook.datasource.c<Drawable>> paramb, String paramString, Object paramObject) {
        Resources localResources = resources;
        com.facebook.drawee.components.a localc = components;
        Executor localExecutor = executor;
        ImageController localim = new ImageController(localResources, localc, localExecutor, paramb, paramString, paramObject);
        return localim;
    }
}
