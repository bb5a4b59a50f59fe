/*
 * A drawee controller whose images are plain Drawables taken from a swappable data source
 * supplier. Each request to the data source asks the current supplier for a fresh DataSource. The
 * result reaches the view through the identity hooks transformDrawable and wrapDrawable and is
 * hashed by its own hashCode. Releasing does nothing, so the controller frees nothing itself.
 * reinitialize lets a builder reuse one instance for a new request.
 */
package com.ss.android.image.drawee;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.facebook.common.internal.Objects;
import com.facebook.common.internal.Supplier;
import com.facebook.datasource.DataSource;
import com.facebook.drawee.components.DeferredReleaser;
import com.facebook.drawee.controller.AbstractDraweeController;

import java.util.concurrent.Executor;

public class ImageController
        extends AbstractDraweeController {

    private final Resources resources;
    private Supplier<DataSource<Drawable>> dataSourceSupplier;

    public ImageController(Resources resources, DeferredReleaser components, Executor executor, Supplier<DataSource<Drawable>> supplier, String id, Object caller) {
        super(components, executor, id, caller);
        this.resources = resources;
        setDataSourceSupplier(supplier);
    }

    private void setDataSourceSupplier(Supplier<DataSource<Drawable>> supplier) {
        dataSourceSupplier = supplier;
    }

    @Override
    protected Drawable createDrawable(Object result) {
        return transformDrawable((Drawable) result);
    }

    /**
     * Empty, so drawables made here are never released by this controller.
     */
    @Override
    protected void releaseDrawable(Drawable drawable) {
    }

    /**
     * Lets the base controller reset with the new id first, then swaps the supplier, so the next
     * getDataSource call reads from the new request.
     */
    public void reinitialize(Supplier<DataSource<Drawable>> supplier, String id, Object caller) {
        super.initialize(id, caller);
        setDataSourceSupplier(supplier);
    }

    protected Drawable transformDrawable(Drawable drawable) {
        return drawable;
    }

    @Override
    protected Object getImageInfo(Object object) {
        return wrapDrawable((Drawable) object);
    }

    protected Drawable wrapDrawable(Drawable object) {
        return object;
    }

    /**
     * Returns 0 for null, otherwise the drawable's own hashCode.
     */
    protected int drawableHashCode(Drawable drawable) {
        int result = 0;
        if (drawable != null) {
            result = drawable.hashCode();
        }
        return result;
    }

    @Override
    protected int getImageHash(Object image) {
        return drawableHashCode((Drawable) image);
    }

    protected void releaseImageDrawable(Drawable drawable) {
    }

    @Override
    protected void releaseImage(Object drawable) {
        Drawable localDrawable = (Drawable) drawable;
        releaseImageDrawable(localDrawable);
    }

    @Override
    protected DataSource<Drawable> getDataSource() {
        return dataSourceSupplier.get();
    }

    @Override
    public String toString() {
        return Objects.toStringHelper(this).add("super", super.toString()).add("dataSourceSupplier", dataSourceSupplier).toString();
    }
}
