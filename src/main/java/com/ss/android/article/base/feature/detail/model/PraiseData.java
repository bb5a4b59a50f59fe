/*
 * Holds a praise link and count read from the praise_data child of a media object. ArticleDetail
 * treats a null result as no praise data found and then tries another source.
 */
package com.ss.android.article.base.feature.detail.model;

import org.json.JSONObject;

public class PraiseData {

    public String selectLink;
    public int praiseNum;

    /**
     * Reads praise_data from a media info object.
     */
    public static PraiseData fromJson(JSONObject jsonObject) {
        // Returns null for a null object or one without praise_data; missing inner keys give ""
        // and 0.
        PraiseData praiseData = null;
        if(jsonObject != null){
            JSONObject praiseDataObj = jsonObject.optJSONObject("praise_data");
            if(praiseDataObj != null){
                praiseData = new PraiseData();
                praiseData.selectLink = praiseDataObj.optString("select_link");
                praiseData.praiseNum = praiseDataObj.optInt("praise_num");
            }
        }
        return praiseData;
    }
}
