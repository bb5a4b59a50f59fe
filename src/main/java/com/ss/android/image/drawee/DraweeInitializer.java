/*
 * Sets up the image stack once: initialize records the context and builds one controller supplier,
 * which is registered with SimpleDraweeView and also hands out builders through
 * getControllerBuilder.
 */
package com.ss.android.image.drawee;

import android.content.Context;

import com.facebook.drawee.controller.ControllerListener;
import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Set;

public class DraweeInitializer {

    /**
     * Package-visible so the data source and Picasso adapter can read it; null until initialize
     * runs.
     */
    static Context appContext;
    private static ImageControllerSupplier supplier;

    public static Context getContext() {
        return appContext;
    }

    public static ImageControllerBuilder getControllerBuilder() {
        // Needs initialize first; before that, supplier is null and this call throws.
        return supplier.createBuilder();
    }

    public static void initialize(Context context, Set<ControllerListener> listeners) {
        appContext = context;
        initializeSupplier(context, listeners);
    }

    private static void initializeSupplier(Context context, Set<ControllerListener> listeners) {
        supplier = new ImageControllerSupplier(context, listeners);
        SimpleDraweeView.initialize(supplier);
    }
}
