/*
 * Relays the GIF loader's outcome into an ImageDataSource: a decoded GifDrawable becomes the final
 * result (isLast true), and any loader exception becomes the data source's failure.
 */
package com.ss.android.image.drawee;

import com.ss.android.image.loader.ImageLoader;

import pl.droidsonroids.gif.GifDrawable;

class GifCallbackAdapter implements ImageLoader.LoadCallback {

    final ImageDataSource dataSource;

    GifCallbackAdapter(ImageDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    public void onFailure(Exception e) {
        dataSource.setFailure(e);
    }

    @Override
    public void onSuccess(GifDrawable drawable) {
        dataSource.setResult(drawable, true);
    }
}
