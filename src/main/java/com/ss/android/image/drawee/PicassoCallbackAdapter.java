/*
 * A Picasso target that feeds its outcome into an ImageDataSource: a loaded bitmap is wrapped in a
 * BitmapDrawable and set as the final result, and a failure becomes an IOException.
 */
package com.ss.android.image.drawee;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.io.IOException;

class PicassoCallbackAdapter implements Target {

    final ImageDataSource dataSource;

    PicassoCallbackAdapter(ImageDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Needs DraweeInitializer.initialize to have set appContext, whose resources build the
        // drawable.
        dataSource.setResult(new BitmapDrawable(DraweeInitializer.appContext.getResources(), bitmap), true);
    }

    @Override
    public void onBitmapFailed(Drawable errorDrawable) {
        dataSource.setFailure(new IOException("Picasso could not load the image."));
    }

    @Override
    public void onPrepareLoad(Drawable placeHolderDrawable) {
    }
}
