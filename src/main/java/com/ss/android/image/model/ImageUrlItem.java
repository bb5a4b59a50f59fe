package com.ss.android.image.model;

/**
 * An image a page shows: the page's content id, the image url and its index in the page.
 */
public class ImageUrlItem {

    public final String contentId;
    public final String url;
    public final int index;

    public ImageUrlItem(String contentId, String url, int index) {
        this.contentId = contentId;
        this.url = url;
        this.index = index;
    }
}
