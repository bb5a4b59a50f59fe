/*
 * Holds the resources, deferred releaser and executor that every controller it makes shares. Each
 * createController call supplies only the per-request supplier, id and caller context, and returns
 * a new ImageController.
 */
package com.ss.android.image.drawee;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.facebook.common.internal.Supplier;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.components.DeferredReleaser;

import java.util.concurrent.Executor;

public class ImageControllerFactory {

    private Resources resources;
    private DeferredReleaser components;
    private Executor executor;

    public ImageControllerFactory(Resources resources, DeferredReleaser components, Executor executor) {
        this.resources = resources;
        this.components = components;
        this.executor = executor;
    }

    public ImageController createController(Supplier<DataSource<Drawable>> supplier, String id, Object caller) {
        return new ImageController(resources, components, executor, supplier, id, caller);
    }
}
