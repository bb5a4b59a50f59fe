/*
 * Builds image spans from a ready drawable or from a resource id; in the resource cases, only the
 * application context reaches ImageSpan.
 */
package com.ss.android.article.base.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.style.ImageSpan;

/**
 * ImageSpan that holds the application context instead of the given context.
 * */
@SuppressLint("ParcelCreator")
public class AppImageSpan extends ImageSpan {

    /**
     * This constructor takes no context, so there is nothing to swap.
     */
    public AppImageSpan(Drawable drawable) {
        super(drawable);
    }

    public AppImageSpan(Context context, int resourceId) {
        super(context.getApplicationContext(), resourceId);
    }

    public AppImageSpan(Context context, int resourceId, int verticalAlignment) {
        super(context.getApplicationContext(), resourceId, verticalAlignment);
    }

}
