/*
 * Supplies ImageControllerBuilders that share one controller factory and one listener set. The
 * factory is built once in the constructor from the context's Resources, the DeferredReleaser
 * singleton and the UI-thread immediate executor. Every controller from any of these builders
 * therefore uses the same three.
 */
package com.ss.android.image.drawee;

import android.content.Context;
import android.content.res.Resources;

import com.facebook.common.executors.UiThreadImmediateExecutorService;
import com.facebook.common.internal.Supplier;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.drawee.controller.ControllerListener;

import java.util.Set;
import java.util.concurrent.Executor;

public class ImageControllerSupplier
        implements Supplier<ImageControllerBuilder> {

    private final Context context;
    private final ImageControllerFactory controllerFactory;
    private final Set<ControllerListener> listeners;

    public ImageControllerSupplier(Context paramContext, Set<ControllerListener> listeners) {
        context = paramContext;
        Resources resources = paramContext.getResources();
        DeferredReleaser releaser = DeferredReleaser.getInstance();
        // Work given to this executor runs on the UI thread, at once when the caller is already on
        // it.
        Executor executor = UiThreadImmediateExecutorService.getInstance();
        controllerFactory = new ImageControllerFactory(resources, releaser, executor);
        this.listeners = listeners;
    }

    @Override
    public ImageControllerBuilder get() {
        return createBuilder();
    }

    /**
     * Returns a new builder on each call, including through get().
     */
    public ImageControllerBuilder createBuilder() {
        return new ImageControllerBuilder(context, listeners, controllerFactory);
    }
}
