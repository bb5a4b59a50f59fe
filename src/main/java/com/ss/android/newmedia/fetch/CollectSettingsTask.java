/*
 * Posts a settings string as the form field "data" to a collect endpoint and reports the outcome
 * to an optional Handler. On success the upload is recorded in MediaAppData and message 10005
 * carries the posted string; every other outcome sends 10006 with a status code in arg1. With
 * retry set, a request that throws gets one more attempt.
 */
package com.ss.android.newmedia.fetch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.NameValuePair;
import com.ss.android.newmedia.MediaAppData;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectSettingsTask extends JsonHelper {
    final Context context;
    final Handler handler;
    final String data;
    final boolean retry;

    public CollectSettingsTask(final Context context, final Handler handler, final String data, final boolean retry) {
        this.context = context;
        this.handler = handler;
        this.data = data;
        this.retry = retry;
    }

    @Override
    public void run() {

        // Empty data is rejected before any network check, sending 10006 with arg1 18.
        if (StringUtils.isEmpty(data)) {
            if (handler != null) {
                Message msg = handler.obtainMessage(10006, 18, 0);
                handler.sendMessage(msg);
            }
            return;
        }

        // A null context skips the connectivity check and goes straight to the request; with a
        // context and no network, 10006 is sent with arg1 12 and no request is made.
        if ((context == null) || NetworkUtils.isNetworkAvailable(context)) {
            int tryTime;
            // For example, with retry true a first attempt that throws and a second that succeeds
            // ends in 10005; with retry false the first throw is final.
            if (retry) {
                tryTime = 2;
            } else {
                tryTime = 1;
            }
            int status = 18;
            // only a thrown error leads to another attempt
            for (int i = 0; i < tryTime; i++) {
                try {
                    List<NameValuePair> postParams = new ArrayList<NameValuePair>();
                    postParams.add(new NameValuePair("data", data));
                    String json = NetworkUtils.requestPost(8192, "http://collect.example/service/1/collect_settings/", postParams);
                    // An empty body ends the attempts with 17 at once, even when a retry is left.
                    if (StringUtils.isEmpty(json)) {
                        status = 17;
                        break;
                    }

                    JSONObject result = new JSONObject(json);
                    // A reply that isApiSuccess rejects also stops with 17, while a malformed body
                    // throws from the JSONObject constructor and is handled like a network error.
                    if (isApiSuccess(result)) {
                        // 修改标志,下次不用上传了
                        MediaAppData.getInstance().setSendUserSettingsResult(true);

                        if (handler != null) {
                            Message msg = handler.obtainMessage(10005, data);
                            handler.sendMessage(msg);
                        }

                        return;
                    } else {
                        status = 17;
                        break;
                    }
                } catch (Throwable t) {
                    // If both attempts throw, the code from the second throwable is the one
                    // reported.
                    status = MediaUtils.getErrorCode(context, t);
                }
            }
            if (handler != null) {
                Message msg = handler.obtainMessage(10006, status, 0);
                handler.sendMessage(msg);
            }
        } else {
            if (handler != null) {
                Message msg = handler.obtainMessage(10006, 12, 0);
                handler.sendMessage(msg);
            }
        }

    }
}
