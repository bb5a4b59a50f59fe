/*
 * Background job that posts a media id and a data string to the share-media-account API and
 * reports through the supplied handler. It sends message 10 carrying the media id when the JSON
 * response's message field is success, and message 11 otherwise. The request is sent only if the
 * id is positive or the data is non-empty.
 */
package com.ss.android.article.base.feature.pgc;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.NameValuePair;

import java.util.ArrayList;

import org.json.JSONObject;

public class ShareMediaAccountTask extends JsonHelper
{
    final Handler mHandler;
    final Context mContext;
    final long mMediaId;
    final String mData;

    public ShareMediaAccountTask(Context context, Handler handler, long mediaId, String data)
    {
        mHandler = handler;
        // Keeps the application context so the task does not hold on to an Activity.
        mContext = context.getApplicationContext();
        mMediaId = mediaId;
        mData = data;
    }

    @Override
    public void run()
    {
        try {
            if (mMediaId > 0 || !StringUtils.isEmpty(mData)) {
                String url = ApiUrls.pgcShareMediaAccountUrl;
                ArrayList<NameValuePair> nvPairs = new ArrayList<NameValuePair>();
                nvPairs.add(new NameValuePair("media_id", String.valueOf(mMediaId)));
                nvPairs.add(new NameValuePair("data", mData));

                String response = NetworkUtils.requestPost(10240, url, nvPairs);

                if (response != null && response.length() != 0) {
                    JSONObject jobj = new JSONObject(response);
                    String result = jobj.getString("message");

                    // Every other outcome ends at message 11: an error message, any other message
                    // value, an empty response, a skipped request or a thrown exception. Only
                    // message values that are neither error nor success are logged.
                    if (!"error".equals(result)) {
                        if ("success".equals(result)) {
                            Message message = mHandler.obtainMessage(10, Long.valueOf(mMediaId));
                            mHandler.sendMessage(message);
                            return;
                        }
                        Logger.e("snssdk", "share_media_account fail: " + response);
                    }
                }
            }
        } catch (Throwable t) {
            // any failure falls through to the failure message below
        }

        Message message = mHandler.obtainMessage(11);
        mHandler.sendMessage(message);
    }
}
