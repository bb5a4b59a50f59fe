package com.ss.android.image.drawee;

import android.content.Context;

import com.facebook.drawee.view.SimpleDraweeView;

import java.util.Set;

public class DraweeInitializer {

    static Context appContext;
    private static ImageControllerSupplier supplier;

    public static ImageControllerBuilder getControllerBuilder() {
        return supplier.createBuilder();
    }

    /**
     * Must run before getControllerBuilder; until then supplier is null and that call throws
     * NullPointerException.
     */
    public static void initialize(Context paramContext, Set<com.facebook.drawee.a.g> listeners) {
        appContext = paramContext;
        // appContext is assigned before the supplier is built so that any data source created
        // afterwards can read it.
        initializeSupplier(paramContext, listeners);
    }

    private static void initializeSupplier(Context context, Set<com.facebook.drawee.a.g> listeners) {
        supplier = new ImageControllerSupplier(context, listeners);
        SimpleDraweeView.a(supplier);
    }
}
