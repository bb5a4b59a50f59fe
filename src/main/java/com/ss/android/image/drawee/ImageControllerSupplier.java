package com.ss.android.image.drawee;

import android.content.Context;
import android.content.res.Resources;

import java.util.Set;
import java.util.concurrent.Executor;

/**
 * Builds one factory in the constructor, so every builder shares the same Resources, components
 * and executor.
 */
public class ImageControllerSupplier
        implements com.facebook.common.internal.b {

    private final Context context;
    private final ImageControllerFactory controllerFactory;
    private final Set<com.facebook.drawee.a.g> listeners;

    public ImageControllerSupplier(Context paramContext, Set<com.facebook.drawee.a.g> listeners) {
        context = paramContext;
        Resources localResources = paramContext.getResources();
        com.facebook.drawee.components.a localc = com.facebook.drawee.components.a.a();
        Executor localExecutor = com.facebook.common.b.e.b();
        controllerFactory = new ImageControllerFactory(localResources, localc, localExecutor);
        // The listener set is stored as given and shared by every builder.
        this.listeners = listeners;
    }

    @Override
    public Object a() {
        return createBuilder();
    }

    /**
     * Returns a new builder on each call, including through a().
     */
    public ImageControllerBuilder createBuilder() {
        ImageControllerBuilder localobj = new ImageControllerBuilder(context, listeners, controllerFactory);
        return localobj;
    }
}
