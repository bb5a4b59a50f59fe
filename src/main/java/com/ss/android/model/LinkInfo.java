package com.ss.android.model;

import android.text.TextUtils;

import org.json.JSONObject;

/** A link the comment area opens. */
public class LinkInfo {
    public String url;

    /** The link in json, or null when it has no url. */
    public static LinkInfo fromJson(JSONObject json) {
        if (json == null) {
            return null;
        }
        String url = json.optString("url");
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        LinkInfo info = new LinkInfo();
        info.url = url;
        return info;
    }
}
