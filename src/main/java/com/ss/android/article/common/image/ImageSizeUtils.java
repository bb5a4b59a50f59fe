package com.ss.android.article.common.image;

import android.content.res.Resources;

/**
 * Sizes a single picture for a list cell, keeping its aspect ratio: the picture's longer side is
 * brought within a limit (a third of the room beside the cell for small, half for middle, two
 * thirds of the screen width for large). A picture already within the limit keeps its size.
 */
public final class ImageSizeUtils {
    private ImageSizeUtils() {
    }

    /**
     * A picture's size in px, changed in place by the fit methods.
     */
    public static class ImageSize {
        public int width;
        public int height;

        public ImageSize(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    /**
     * A picture's size as the server gives it.
     */
    public static class Size {
        public final int width;
        public final int height;

        public Size(int width, int height) {
            this.width = width;
            this.height = height;
        }
    }

    public static void fitSmall(ImageSize size, int room) {
        fit(size, room / 3);
    }

    public static void fitMiddle(ImageSize size, int room) {
        fit(size, room / 2);
    }

    public static void fitLarge(ImageSize size) {
        fit(size, Resources.getSystem().getDisplayMetrics().widthPixels * 2 / 3);
    }

    /**
     * height / width, or 0 for a size without width.
     */
    public static float getRatio(Size size) {
        if (size == null || size.width <= 0) {
            return 0f;
        }
        return (float) size.height / size.width;
    }

    static void fit(ImageSize size, int limit) {
        if (size == null || limit <= 0 || size.width <= 0 || size.height <= 0) {
            return;
        }
        int longer = Math.max(size.width, size.height);
        if (longer <= limit) {
            return;
        }
        size.width = size.width * limit / longer;
        size.height = size.height * limit / longer;
    }
}
