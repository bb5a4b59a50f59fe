package com.ss.android.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/**
 * Decoding and scaling of image files.
 */
public class BitmapUtils {

    /**
     * Decodes the file, subsampled by the largest power of two that keeps it at least maxWidth x
     * maxHeight (a bound of 0 or less bounds nothing); null when it is no image.
     */
    public static Bitmap decodeFile(String path, int maxWidth, int maxHeight) {
        if (path == null) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while ((maxWidth <= 0 || options.outWidth / (sample * 2) >= maxWidth)
                && (maxHeight <= 0 || options.outHeight / (sample * 2) >= maxHeight)
                && (maxWidth > 0 || maxHeight > 0)) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        try {
            return BitmapFactory.decodeFile(path, options);
        } catch (OutOfMemoryError e) {
            return null;
        }
    }

    /** The bitmap scaled so that its longer side is size pixels, keeping its proportions. */
    public static Bitmap scaleToSize(Bitmap bitmap, int size) {
        if (bitmap == null || size <= 0) {
            return bitmap;
        }
        int longer = Math.max(bitmap.getWidth(), bitmap.getHeight());
        if (longer == size) {
            return bitmap;
        }
        int width = Math.max(1, bitmap.getWidth() * size / longer);
        int height = Math.max(1, bitmap.getHeight() * size / longer);
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }
}
