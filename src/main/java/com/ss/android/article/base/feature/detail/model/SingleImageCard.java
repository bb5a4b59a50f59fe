/*
 * Ad card with type code 1 that adds a description and one image URL with its width and height,
 * read after AdCard's fields; a null object leaves everything unchanged.
 */
package com.ss.android.article.base.feature.detail.model;

import org.json.JSONObject;

public class SingleImageCard extends AdCard{
	
	public String description;
	public String imageUrl;
	public int imageWidth;
	public int imageHeight;

	public SingleImageCard(){
		super(1);
	}

	@Override
	public void parseJson(JSONObject jsonObject){
		if(jsonObject != null){
			super.parseJson(jsonObject);
			description = jsonObject.optString("description");
			imageUrl = jsonObject.optString("image");
			imageWidth = jsonObject.optInt("image_width");
			imageHeight = jsonObject.optInt("image_height");
		}
	}
}
