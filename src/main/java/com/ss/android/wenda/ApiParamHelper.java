package com.ss.android.wenda;

import com.bytedance.common.utility.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds api_param, the JSON object a Q&A request carries to tell the server where the user came
 * from: enter_from (the screen or list that opened this one) and page (the screen that asks).
 */
public class ApiParamHelper {

    /**
     * Keeps what apiParam already holds and sets enter_from (when given) and page; an apiParam
     * that is not a JSON object is started over.
     */
    public static String buildApiParam(String apiParam, String enterFrom, String page) {
        JSONObject json;
        try {
            json = StringUtils.isEmpty(apiParam) ? new JSONObject() : new JSONObject(apiParam);
        } catch (JSONException e) {
            json = new JSONObject();
        }
        try {
            if (!StringUtils.isEmpty(enterFrom)) {
                json.put("enter_from", enterFrom);
            }
            if (!StringUtils.isEmpty(page)) {
                json.put("page", page);
            }
        } catch (JSONException e) {
            // not for strings
        }
        return json.toString();
    }

    public static String buildParams(String enterFrom, String page) {
        return buildApiParam(null, enterFrom, page);
    }
}
