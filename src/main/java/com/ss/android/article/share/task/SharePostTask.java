/*
 * Sends one share request and reports the outcome to a Handler: message 10 on success, or message
 * 11 on failure with an error code in arg1 and any expired platform name in obj. Share type 2
 * issues a GET to the URL with the parameters appended as a query and reads err_no from the JSON
 * reply. Every other type POSTs the parameters as form pairs to the plain URL and reads the
 * message field. Each path sends exactly one message.
 */
package com.ss.android.article.share.task;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.ss.android.article.share.util.UrlUtils;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.NameValuePair;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SharePostTask extends JsonHelper {

    final Handler handler;
    final Context context;
    final String url;
    private HashMap<String, String> params;
    private int shareType;

    public SharePostTask(final Context context, final Handler handler, final String url, HashMap<String, String> params, int shareType) {
        super();
        this.handler = handler;
        // Keeps the application context, so the task holds no reference to a caller's Activity.
        this.context = context.getApplicationContext();
        this.url = url;
        this.params = params;
        this.shareType = shareType;
    }

    @Override
    public void run() {
        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();

        String requestUrl = url;
        if (params != null) {
            requestUrl = UrlUtils.appendQueryParams(shareType, url, params);
            if (shareType != 2) {
                for (Map.Entry<String, String> entry : params.entrySet()) {
                    // Entries with an empty key or value are left out of the form body.
                    if (!TextUtils.isEmpty(entry.getKey()) && !TextUtils.isEmpty(entry.getValue())) {
                        nameValuePairs.add(new NameValuePair(entry.getKey(), entry.getValue()));
                    }
                }
            }
        }

        String expiredPlatform = null;
        // Default code for a failure with no more specific cause, for example an empty POST reply.
        int error = 18;

        try {
            if (shareType != 2) {
                String data = NetworkUtils.requestPost(10240, url, nameValuePairs);

                if (data != null && data.length() > 0) {
                    final JSONObject jobtop = new JSONObject(data);

                    // getString throws when message is missing, and the catch turns that into a
                    // code from MediaUtils.getErrorCode.
                    String msg = jobtop.getString("message");
                    expiredPlatform = jobtop.optString("expired_platform", null);
                    if ("error".equals(msg)) {
                        JSONObject joberr = jobtop.getJSONObject("data");
                        if ("session_expired".equals(joberr.optString("name"))) {
                            // 105: login required, 108: authorization of a platform expired
                            if (TextUtils.isEmpty(expiredPlatform)) {
                                error = 105;
                            } else {
                                error = 108;
                            }
                        } else {
                            Logger.e("snssdk", "share_message error: " + data);
                        }
                    } else if ("success".equals(msg)) {
                        // 10: post succeeded
                        final Message m = handler.obtainMessage(10);

                        handler.sendMessage(m);
                        return;
                    } else {
                        Logger.e("snssdk", "post_message fail: " + data);
                    }
                }
            } else {
                String data = NetworkUtils.requestGet(10240, requestUrl);
                final JSONObject jobtop = new JSONObject(data);

                // A missing err_no reads as 0 and counts as success; any other value becomes the
                // failure code sent in arg1.
                error = jobtop.optInt("err_no");
                jobtop.optString("err_tips");
                if (error == 0) {
                    final Message m = handler.obtainMessage(10);

                    handler.sendMessage(m);
                    return;
                }
            }
        } catch (Throwable e) {
            // Network, JSON and other errors map to a code derived from the exception.
            error = MediaUtils.getErrorCode(context, e);
        }

        // 11: post failed
        final Message m = handler.obtainMessage(11);
        m.arg1 = error;
        // obj stays null unless a POST reply carried expired_platform.
        m.obj = expiredPlatform;

        handler.sendMessage(m);
    }
}
