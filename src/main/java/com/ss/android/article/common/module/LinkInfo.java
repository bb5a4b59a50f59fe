/*
 * Holds a link name and open URL parsed from JSON; isValid requires both to be non-empty.
 */
package com.ss.android.article.common.module;

import com.bytedance.common.utility.StringUtils;

import org.json.JSONObject;

public class LinkInfo {
    public String name;
    public String openUrl;

    public void parseJson(JSONObject obj) {
        // optString returns an empty string for a missing key, and isValid rejects an empty
        // string.
        this.name = obj.optString("name");
        this.openUrl = obj.optString("open_url");
    }

    public boolean isValid() {
        return (StringUtils.isEmpty(this.name) || StringUtils.isEmpty(this.openUrl)) ? false : true;
    }
}
