/*
 * Ad card with type code 7 built around one image object.
 */
package com.ss.android.article.base.feature.detail.model;

import com.ss.android.image.model.ImageInfo;

import org.json.JSONObject;

public class PictureCard extends AdCard {

    public ImageInfo image;

    public PictureCard() {
        super(7);
    }

    @Override
    public void parseJson(JSONObject obj) {
        // obj must not be null, because optJSONObject is called on it right after the base parse.
        super.parseJson(obj);

        JSONObject imageJson = obj.optJSONObject("image");
        if (imageJson != null) {
            image = ImageInfo.fromJson(imageJson, true);
        }
    }

    @Override
    public boolean isValid() {
        // Valid only when AdCard's checks pass and the image both parsed and reports itself valid.
        return super.isValid() && image != null && image.isValid();
    }
    
}
