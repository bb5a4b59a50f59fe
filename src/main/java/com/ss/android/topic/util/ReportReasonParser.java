/*
 * Parses a JSON string of report reasons into ReportReason objects. The string is parsed once in
 * the constructor and read by getReasons and getJson.
 */
package com.ss.android.topic.util;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.newmedia.activity.report.ReportReason;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportReasonParser {
    private JSONObject json;

    public ReportReasonParser(String jsonStr){
        // If the string is empty or not valid JSON, json stays null, so getReasons returns null
        // and getJson returns an empty string.
        try {
            if(!StringUtils.isEmpty(jsonStr))
            json = new JSONObject(jsonStr);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public List<ReportReason> getReasons(){
        if(json == null) return null;
        List<ReportReason> reasons = null;
        try {
            // getJSONArray throws when the key is missing or not an array. The catch below then
            // returns null, because reasons was never created. If an element fails partway
            // through, the reasons parsed so far are returned.
            JSONArray ary = json.getJSONArray("op_reason_list");
            if(ary == null || ary.length() == 0){
                return null;
            }else{
                reasons = new ArrayList<ReportReason>();
            }
            int size = ary.length();
            for(int i = 0;i<size;i++){
                ReportReason reason = new ReportReason();
                JSONObject sub = ary.getJSONObject(i);
                // Missing fields fall back to optInt's 0 and optString's empty string.
                reason.reasonNo = sub.optInt("reason_no");
                reason.reasonText = sub.optString("reason_text");
                reasons.add(reason);
            }
        } catch (JSONException e) {
        }
        return reasons;
    }

    public String getJson(){
        return json == null ? "" : json.toString();
    }
}
