/*
 * Ad card with type code 3 that AppAd builds from the "mixed" payload. It adds an image, a
 * description, button text, a source name, a flag read from is_tongtou_ad and optional video info
 * to AdCard's fields. parseJson fills the base fields first, then its own, and copies the video
 * size, duration, id and cover URL when video_info exists.
 */
package com.ss.android.article.base.feature.detail.model;

import org.json.JSONObject;

public class VideoAdCard extends AdCard {
	
	public String imageUrl;
	public int imageWidth;
	public int imageHeight;
	public int displaySubtype;
	public String description;
	public String buttonText;
	public String label2;
	public String sourceName;
	public String title2;
	public JSONObject videoInfo;
	public boolean isTongtouAd = false;
	
	public int videoDuration;
	public String videoId;
	public String coverUrl;
	public int videoWidth;
	public int videoHeight;

	public VideoAdCard(){
		super(3);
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
			label2 = jsonObject.optString("label","");
			sourceName = jsonObject.optString("source_name","");
			videoInfo = jsonObject.optJSONObject("video_info");
			title2 = jsonObject.optString("title");
			isTongtouAd = jsonObject.optBoolean("is_tongtou_ad");
			buttonText = jsonObject.optString("button_text");
			// The video fields are filled only when video_info exists; otherwise they stay at 0 or
			// null.
			if(videoInfo != null){
				parseVideoInfo();
			}
		}
	}
}
