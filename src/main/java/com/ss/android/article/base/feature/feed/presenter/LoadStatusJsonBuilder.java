/*
 * Builds the timing and error report for one feed load from an ArticleQueryObj, or returns null
 * when there is nothing to report.
 */
package com.ss.android.article.base.feature.feed.presenter;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class LoadStatusJsonBuilder {
    public static JSONObject buildLoadStatusJson(Context context, ArticleQueryObj articleQueryObj) {
        if (context == null || articleQueryObj == null) {
            return null;
        }
        // A report needs a start time and at least one positive duration; e.g. a total duration of
        // 0 and a local duration of 0 return null.
        if (articleQueryObj.requestStartTime > 0
                && (articleQueryObj.totalDuration > 0 || articleQueryObj.localDuration > 0)) {
            JSONObject statusJson = null;
            try {
                // total_time is the wall time elapsed since the request started, not the sum of
                // the durations. For example, a start 1500 ms ago gives 1500 even if the network
                // part took 900.
                long currentTimeMillis = System.currentTimeMillis() - articleQueryObj.requestStartTime;
                statusJson = new JSONObject();
                if (articleQueryObj.totalDuration > 0) {
                    statusJson.put("net_request_time", articleQueryObj.totalDuration);
                }
                if (articleQueryObj.localDuration > 0) {
                    statusJson.put("local_load_time", articleQueryObj.localDuration);
                }
                statusJson.put("total_time", currentTimeMillis);
                if (!StringUtils.isEmpty(articleQueryObj.errorDetail)) {
                    statusJson.put("exception", articleQueryObj.errorDetail);
                }
                if (!StringUtils.isEmpty(articleQueryObj.errorMessage)) {
                    statusJson.put("exception_msg", articleQueryObj.errorMessage);
                }
                if (!StringUtils.isEmpty(articleQueryObj.errorIp)) {
                    statusJson.put("error_ip", articleQueryObj.errorIp);
                }
                if (Logger.debug()) {
                    Logger.d("Performance", "PerformanceTraceUtils.sendLoadStatusEvent:" + statusJson.toString());
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // On a JSON error the partly filled object is still returned
            return statusJson;
        }
        return null;
    }
}
