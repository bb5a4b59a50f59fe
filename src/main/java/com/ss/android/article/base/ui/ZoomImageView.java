/*
 * A DraweeImageViewTouch subclass that adds only its own matrix and minimum and maximum zoom
 * fields; both constructors defer to the base view.
 */
package com.ss.android.article.base.ui;

import android.content.Context;
import android.graphics.Matrix;
import android.util.AttributeSet;

import com.ss.android.image.DraweeImageViewTouch;

public class ZoomImageView extends DraweeImageViewTouch {

    private Matrix imageMatrix = new Matrix();
    /**
     * Both zoom limits start at -1, below any real zoom scale.
     */
    private float minZoom = -1f;
    private float maxZoom = -1f;

    public ZoomImageView(Context context) {
        this(context, null);
    }

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

}
