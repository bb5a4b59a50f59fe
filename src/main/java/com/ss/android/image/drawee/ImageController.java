package com.ss.android.image.drawee;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import java.util.concurrent.Executor;

public class ImageController
        extends com.facebook.drawee.a.a {

    private final Resources resources;
    private com.facebook.common.internal.b<com.facebook.datasource.c<Drawable>> dataSourceSupplier;

    public ImageController(Resources resources, com.facebook.drawee.components.a components, Executor executor, com.facebook.common.internal.b<com.facebook.datasource.c<Drawable>> supplier, String s, Object obj) {
        super(components, executor, s, obj);
        this.resources = resources;
        setDataSourceSupplier(supplier);
    }

    private void setDataSourceSupplier(com.facebook.common.internal.b<com.facebook.datasource.c<Drawable>> paramb) {
        dataSourceSupplier = paramb;
    }

    @Override
    protected Drawable a(Object result) {
        Drawable drawable = transformDrawable((Drawable) result);
        return drawable;
    }

    @Override
    protected void a(Drawable drawable) {
    }

    /**
     * Lets a builder reuse this controller: the id and caller go to the base class first, then the
     * supplier is replaced so later data sources come from the new request.
     */
    public void reinitialize(com.facebook.common.internal.b<com.facebook.datasource.c<Drawable>> paramb, String id, Object caller) {
        super.a(id, caller);
        setDataSourceSupplier(paramb);
    }

    /**
     * Identity hook; subclasses override it to change the drawable before use.
     */
    protected Drawable transformDrawable(Drawable drawable) {
        return drawable;
    }

    @Override
    protected Object b(Object object) {
        Drawable localDrawable = wrapDrawable((Drawable) object);
        return localDrawable;
    }

    protected Drawable wrapDrawable(Drawable object) {
        return object;
    }

    /**
     * A null drawable hashes to 0.
     */
    protected int drawableHashCode(Drawable paramDrawable) {
        int result = 0;
        if (paramDrawable != null) {
            result = paramDrawable.hashCode();
        }
        return result;
    }

    @Override
    protected int d(Object paramObject) {
        return drawableHashCode((Drawable) paramObject);
    }

    /**
     * No-op by default; override to free drawable resources.
     */
    protected void releaseDrawable(Drawable paramDrawable) {
    }

    @Override
    protected void e(Object drawable) {
        Drawable localDrawable = (Drawable) drawable;
        releaseDrawable(localDrawable);
    }

    @Override
    protected com.facebook.datasource.c<Drawable> l() {
        return dataSourceSupplier.a();
    }

    @Override
    public String toString() {
        return com.facebook.common.internal.a.a(this).a("super", super.toString()).a("dataSourceSupplier", dataSourceSupplier).toString();
    }
}
