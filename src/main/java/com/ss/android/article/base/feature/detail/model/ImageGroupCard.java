/*
 * Ad card with type code 2 that adds a description and one image URL with its width and height,
 * read after AdCard's fields. A null object leaves every field unchanged, and missing sizes read
 * as 0.
 */
package com.ss.android.article.base.feature.detail.model;

import org.json.JSONObject;

public class ImageGroupCard extends AdCard {
	
	public String description;
	public String imageUrl;
	public int imageWidth;
	public int imageHeight;

	public ImageGroupCard() {
		super(2);
	}

	@Override
	public void parseJson(JSONObject jsonObject) {
		if(jsonObject != null){
			super.parseJson(jsonObject);
			description = jsonObject.optString("description");
			imageUrl = jsonObject.optString("image");
			imageWidth = jsonObject.optInt("image_width");
			imageHeight = jsonObject.optInt("image_height");
		}
	}
}
