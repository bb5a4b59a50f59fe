package com.ss.android.image.model;

/**
 * One url an image can be fetched from.
 */
public class ImageUrl {

    public final String url;

    public ImageUrl(String url) {
        this.url = url;
    }
}
