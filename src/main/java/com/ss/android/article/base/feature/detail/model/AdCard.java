/*
 * Holds the fields shared by the ad card subclasses on top of AdModel's own: a type code fixed by
 * each subclass constructor, a title, a label and an image list. isValid accepts only type codes 0
 * through 7 and then defers to AdModel. hasThreeImages checks the list for a three-image layout.
 */
package com.ss.android.article.base.feature.detail.model;

import com.ss.android.ad.open.AdModel;
import com.ss.android.image.model.ImageInfo;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdCard extends AdModel {
	
	public int adType;
	
	public List<ImageInfo> imageList;
	
	public String title;
	public String label;

	public AdCard(int adType) {
		this.adType = adType;
	}

	protected void parseImageList(JSONArray imageListJson){
		// Reset first, so a reparse with a missing or empty array leaves imageList null instead of
		// keeping the previous list; hasThreeImages relies on null meaning no images.
		imageList = null;
		List<ImageInfo> imageInfoList = ImageInfo.optImageList(imageListJson, false);
		if (imageInfoList != null && !imageInfoList.isEmpty()) {
			imageList = imageInfoList;
		}
	}

	@Override
	public void parseJson(JSONObject obj){
		if(obj != null){
			super.parseJson(obj);
			label = obj.optString("label");
			title = obj.optString("title");
			parseImageList(obj.optJSONArray("image_list"));
		}
	}

	@Override
	public boolean isValid() {
		if(adType == 0 || adType == 1 || adType == 2 || adType == 3 || adType == 4
				|| adType == 5 || adType == 6 || adType == 7) {
			return super.isValid();
		}
			
		return false;
	}
	
	/**
	 * True only when the first three entries exist and are non-null; for example, a list of [a,
	 * null, c, d] fails at index 1.
	 */
	public boolean hasThreeImages() {
		if (imageList == null || imageList.size() < 3)
			return false;
		for (int i = 0; i < 3; i++) {
			if (imageList.get(i) == null)
				return false;
		}
		return true;
	}
}
