/*
 * An ad for a local shop or deal. It reads price, distance, sales, shop, area, text, source, link,
 * label and image on top of the base ad fields, and counts as valid only when the fields it must
 * show are present.
 */
package com.ss.android.article.base.feature.model;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.ad.open.AdModel;
import com.ss.android.image.model.ImageInfo;

import org.json.JSONObject;

public class ShopAd extends AdModel {

    public String price;
    public String distance;
    public String value;
    public String sales;
    public String appointment;
    public String shop;
    public String merchantArea;
    public String description;
    public String source;
    public String openUrl;
    public String adLabel;
    public ImageInfo image;
    public int viewType = 1;

    @Override
    public void parseJson(JSONObject jsonObject) {
        // The base fields are parsed first. A null argument is not guarded against here, so the
        // optString calls would throw NullPointerException.
        super.parseJson(jsonObject);
        distance = jsonObject.optString("distance");
        value = jsonObject.optString("value");
        price = jsonObject.optString("price");
        sales = jsonObject.optString("sales");
        shop = jsonObject.optString("shop");
        merchantArea = jsonObject.optString("merchant_area");
        appointment = jsonObject.optString("appointment");
        openUrl = jsonObject.optString("open_url");
        description = jsonObject.optString("description");
        source = jsonObject.optString("source");
        adLabel = jsonObject.optString("ad_label");
        // A missing or non-object "image" passes null to fromJson.
        image = ImageInfo.fromJson(jsonObject.optJSONObject("image"), false);
    }

    @Override
    public boolean isValid() {
        // Shop, description, value and price must be non-empty, and the image must be present and
        // valid itself. Distance, sales, appointment and the other fields are optional.
        return !StringUtils.isEmpty(shop)
                && !StringUtils.isEmpty(description)
                && !StringUtils.isEmpty(value)
                && !StringUtils.isEmpty(price)
                && (image != null && image.isValid());
    }
}
