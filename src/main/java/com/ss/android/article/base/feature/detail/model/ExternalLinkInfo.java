/*
 * Holds a link entry read from JSON: name, description, icon URL, target URL and label. Missing
 * keys become empty strings, and a null object leaves all fields untouched.
 */
package com.ss.android.article.base.feature.detail.model;

import org.json.JSONObject;

public class ExternalLinkInfo {

	public String name;
	public String desc;
	public String iconUrl;
	public String url;
	public String label;

	public void parseJson(JSONObject obj) {
		if (obj != null) {
			this.name = obj.optString("name");
			this.desc = obj.optString("desc");
			this.iconUrl = obj.optString("icon_url");
			this.url = obj.optString("url");
			this.label = obj.optString("label");
		}
	}
}
