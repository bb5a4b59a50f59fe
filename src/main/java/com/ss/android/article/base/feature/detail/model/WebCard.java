/*
 * Ad card with type code 4 that adds an image URL with its width and height, a description and a
 * web URL to AdCard's fields.
 */
package com.ss.android.article.base.feature.detail.model;

import org.json.JSONObject;

public class WebCard extends AdCard {

	public String imageUrl = null;
	public String description = null;
	public String webUrl = null;
	
	public int imageWidth = 0;
	public int imageHeight = 0;
	
	public WebCard() {
		super(4);
	}

	@Override
	public void parseJson(JSONObject obj) {
		// obj must not be null: the base parse skips null, but the reads below would throw.
		super.parseJson(obj);
		
		imageUrl = obj.optString("image");
		description = obj.optString("description");
		webUrl = obj.optString("web_url");

		imageWidth = obj.optInt("image_width");
		imageHeight = obj.optInt("image_height");
	}
}
