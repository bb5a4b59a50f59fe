/*
 * Ad model for the SDK ad payload that adds an ad id and a slot id. isValid requires action type 3
 * and a positive id before deferring to AdModel's check. AppAd uses the id as the row's identity.
 */
package com.ss.android.article.base.feature.detail.model;

import com.ss.android.ad.open.AdModel;

import org.json.JSONObject;

public class TaobaoAd extends AdModel {
	public long adId;
	public String slotId;

	@Override
	public void parseJson(JSONObject json) {
		if (json != null) {
			super.parseJson(json);
			adId = json.optLong("ad_id");
			slotId = json.optString("slot_id");
		}
	}

	@Override
	public boolean isValid() {
		if (actionType == 3 && adId > 0) {
			return super.isValid();
		}
		return false;
	}
}
