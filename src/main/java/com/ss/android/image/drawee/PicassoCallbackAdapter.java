package com.ss.android.image.drawee;

import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.m;

/**
 * Forwards each Picasso outcome to the owning data source.
 */
class PicassoCallbackAdapter implements m {

    final ImageDataSource dataSource;

    PicassoCallbackAdapter(ImageDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void a(Drawable paramDrawable, Picasso.LoadedFrom paramLoadedFrom) {
        dataSource.a(paramDrawable, true);
    }

    @Override
    public void a(Exception paramException) {
        dataSource.a(paramException);
    }
}
