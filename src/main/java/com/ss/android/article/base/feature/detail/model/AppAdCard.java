package com.ss.android.article.base.feature.detail.model;

import org.json.JSONObject;

/**
 * A card ad of the video page. cardType picks the view: 1 banner, 3 source card (or a large
 * picture with largePicStyle), 4 picture group.
 */
public class AppAdCard extends VideoAdCard {
    public int cardType;
    public boolean largePicStyle;

    @Override
    public void parseJson(JSONObject jsonObject) {
        if (jsonObject != null) {
            super.parseJson(jsonObject);
            cardType = jsonObject.optInt("card_type", displaySubtype);
            largePicStyle = jsonObject.optInt("large_pic_style") > 0;
        }
    }
}
