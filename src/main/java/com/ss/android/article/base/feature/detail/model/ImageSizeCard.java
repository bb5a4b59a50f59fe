/*
 * Ad card with type code 6 that adds one image URL and its width and height, read after AdCard's
 * fields.
 */
package com.ss.android.article.base.feature.detail.model;

import org.json.JSONObject;

public class ImageSizeCard extends AdCard {

    public int imageWidth;
    public int imageHeight;
    public String imageUrl;

    public ImageSizeCard() {
        super(6);
    }

    @Override
    public void parseJson(JSONObject obj) {
        // obj must not be null: the base parse skips null, but the reads below would throw.
        super.parseJson(obj);
        imageWidth = obj.optInt("image_width");
        imageHeight = obj.optInt("image_height");
        imageUrl = obj.optString("image");
    }
}
