/*
 * Ad card with type code 5 that adds a single image, a description, a source name, button text, a
 * phone number and optional video info to AdCard's fields. parseJson fills the base fields first
 * and then its own. When a video_info object is present, its size, duration, id and cover URL are
 * copied into separate fields.
 */
package com.ss.android.article.base.feature.detail.model;

import org.json.JSONObject;

public class CallAdCard extends AdCard{

	public String imageUrl;
	public int imageWidth;
	public int imageHeight;
	public int displaySubtype;
	public String description;
	public String label3;
	public String sourceName;
	public String title3;
	public String buttonText;
	public String phoneNumber;
	public JSONObject videoInfo;
	
	public int videoDuration;
	public String videoId;
	public String coverUrl;
	public int videoWidth;
	public int videoHeight;

	public CallAdCard(){
		super(5);
	}

	private void parseVideoInfo()
	{
		try
		{
			videoWidth = videoInfo.optInt("width");
			videoHeight = videoInfo.optInt("height");
			videoDuration = videoInfo.optInt("video_duration");
			videoId = videoInfo.optString("video_id");
			coverUrl = videoInfo.optString("cover_url");
		}catch (Exception e){
			e.printStackTrace();
		}
	}

	@Override
	public void parseJson(JSONObject jsonObject){
		if(jsonObject != null){
			super.parseJson(jsonObject);
			imageUrl = jsonObject.optString("image");
			imageWidth = jsonObject.optInt("image_width");
			imageHeight = jsonObject.optInt("image_height");
			// display_subtype defaults to 3 when the key is absent.
			displaySubtype = jsonObject.optInt("display_subtype", 3);
			description = jsonObject.optString("description");
			// label3 and title3 hold the same label and title keys that the base parse also stores
			// in label and title.
			label3 = jsonObject.optString("label","");
			sourceName = jsonObject.optString("source_name","");
			videoInfo = jsonObject.optJSONObject("video_info");
			title3 = jsonObject.optString("title");
			phoneNumber = jsonObject.optString("phone_number");
			buttonText = jsonObject.optString("button_text");
			// parseVideoInfo dereferences videoInfo, so it runs only when the object exists;
			// otherwise the video fields keep their previous values.
			if(videoInfo != null){
				parseVideoInfo();
			}
		}
	}
}
