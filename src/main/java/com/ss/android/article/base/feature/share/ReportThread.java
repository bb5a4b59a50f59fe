/*
 * Background job that posts a report about a feed item as gzip-compressed JSON and signals the
 * outcome on a Handler. The body carries the group, item, aggregation type, report type and ad id,
 * and adds content and html only when they are non-empty. A video id is added to the body and
 * switches the request to the video report URL. A reply that passes isApiSuccess sends message
 * 1034, and every other outcome sends 1035 with a result code in arg1.
 */
package com.ss.android.article.base.feature.share;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.model.FeedItemRef;
import com.ss.android.newmedia.ApiConstants;

import org.json.JSONObject;

public class ReportThread extends JsonHelper {
    private final Context context;
    private final Handler handler;
    private FeedItemRef itemInfo;
    private int reportType;
    private String reportContent;
    private String html;
    private long adId;
    private String videoId;

    public ReportThread(Context context, Handler handler, int reportType,
            String reportContent, FeedItemRef itemInfo,
            String html, long adId, String videoId) {
        // Only the application context is kept, so the job does not hold on to the caller's
        // activity.
        this.context = context != null ? context.getApplicationContext() : null;
        this.handler = handler;
        this.reportType = reportType;
        this.reportContent = reportContent;
        this.itemInfo = itemInfo;
        this.html = html;
        this.adId = adId;
        this.videoId = videoId;
    }

    @Override
    public void run() {
        // 18 stays the result when the item is missing or its group id is not positive, in which
        // case no request is made.
        int result = 18;
        try {
            if (itemInfo != null && itemInfo.groupId > 0) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("group_id", itemInfo.groupId);
                jsonObject.put("item_id", itemInfo.itemId);
                jsonObject.put("aggr_type", itemInfo.aggrType);
                jsonObject.put("report_type", reportType);
                jsonObject.put("ad_id", adId);
                if (!StringUtils.isEmpty(reportContent)) {
                    jsonObject.put("report_content", reportContent);
                }
                if (!StringUtils.isEmpty(html)) {
                    jsonObject.put("html", html);
                }

                String url = ApiConstants.reportJsonUrl;
                if (!StringUtils.isEmpty(videoId)) {
                    jsonObject.put("video_id", videoId);
                    url = ApiConstants.videoReportUrl;
                }

                String response = NetworkUtils.postBytes(-1, url,
                        jsonObject.toString().getBytes(),
                        NetworkUtils.CompressType.GZIP,
                        "application/json; charset=utf-8");

                // An empty body and a reply that fails the API check both give result 17.
                if (StringUtils.isEmpty(response)) {
                    result = 17;
                } else if (!isApiSuccess(new JSONObject(response))) {
                    Logger.d("ReportThread", "report error " + response);
                    result = 17;
                } else if (handler != null) {
                    handler.sendEmptyMessage(1034);
                    return;
                }
            }
        } catch (Throwable throwable) {
            // Any throwable from building the JSON, the network call or parsing is turned into a
            // code by MediaUtils.getErrorCode.
            result = MediaUtils.getErrorCode(context, throwable);
        }

        if (handler != null) {
            Message msg = handler.obtainMessage(1035);
            msg.arg1 = result;
            handler.sendMessage(msg);
        }
    }
}
