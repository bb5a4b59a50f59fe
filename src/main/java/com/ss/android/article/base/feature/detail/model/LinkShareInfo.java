/*
 * Holds a share title, web page title and web URL read from JSON; missing keys become empty
 * strings, and a null object changes nothing.
 */
package com.ss.android.article.base.feature.detail.model;

import org.json.JSONObject;

public class LinkShareInfo{
    public String title;
    public String webTitle;
    public String webUrl;

    public void parseJson(JSONObject json){
    	if(json != null){
    		title = json.optString("title");
    		webTitle = json.optString("web_title");
    		webUrl = json.optString("web_url");
    	}
    }
}
