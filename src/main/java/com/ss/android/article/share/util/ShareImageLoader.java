package com.ss.android.article.share.util;

import android.content.Context;

import com.ss.android.image.BaseImageManager;

/**
 * Adds nothing to BaseImageManager; all image loading behavior comes from the superclass.
 */
public class ShareImageLoader extends BaseImageManager {

    public ShareImageLoader(Context context) {
        super(context);
    }

}
