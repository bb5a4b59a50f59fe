/*
 * Bitmap transform that the share dialog's image loader applies to each loaded icon. transform
 * scales the bitmap using the value held in radius, which the dialog sets to its icon size.
 */
package com.ss.android.article.share.dialog;

import android.graphics.Bitmap;

import com.ss.android.image.ImageLoader;
import com.ss.android.image.BitmapUtils;

 class ShareDialogImageTransform extends ImageLoader.BitmapTransform
{

    final ShareDialog mShareDialog;
    final int radius;

    ShareDialogImageTransform(ShareDialog shareDialog, int value, boolean enabled, int radius)
    {
        // value and enabled go to the base transform; of the fields set here, only radius is read
        // by transform.
        super(value, enabled);
        this.mShareDialog = shareDialog;
        this.radius = radius;
    }

    @Override
    public Bitmap transform(Bitmap bitmap)
    {
        return BitmapUtils.scaleToSize(bitmap, this.radius);
    }
}
