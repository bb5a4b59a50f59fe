package com.ss.android.article.share.util;

import android.content.Context;

import com.ss.android.image.ImageCache;

/**
 * Adds nothing to ImageCache; all image loading behavior comes from the superclass.
 */
public class ShareImageLoader extends ImageCache {

    public ShareImageLoader(Context context) {
        super(context);
    }

}
