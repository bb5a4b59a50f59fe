/*
 * Performs a GET on the given URL and hands the result to the Handler: message 106 with the
 * response body as obj on success, or 107 with arg1 12 (no network) or 17 (empty URL, empty body
 * or any throwable). Every path posts through the handler, so it must not be null.
 */
package com.ss.android.newmedia.fetch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;

public class FetchTask extends JsonHelper {
    private final Context context;
    private final Handler handler;
    private final String url;

    public FetchTask(Context context, Handler handler, String url) {
        this.context = context;
        this.handler = handler;
        this.url = url;
    }

    /**
     * An arg1 of 0 or a null obj is left as obtainMessage returned it rather than assigned, so
     * callers pass 0 and null for "not set".
     */
    private void sendMessage(int what, int arg1, Object obj) {
        Message msg = handler.obtainMessage(what);
        if (arg1 != 0) {
            msg.arg1 = arg1;
        }
        if (obj != null) {
            msg.obj = obj;
        }
        handler.sendMessage(msg);
    }

    @Override
    public void run() {
        if (StringUtils.isEmpty(url)) {
            sendMessage(107, 17, null);
            return;
        }

        try {
            // The network check is inside the try, so a throwable from it is also reported as 17.
            if (!NetworkUtils.isNetworkAvailable(context)) {
                sendMessage(107, 12, null);
                return;
            } else {
                String json = NetworkUtils.requestGet(-1, "" + url);
                if (StringUtils.isEmpty(json)) {
                    sendMessage(107, 17, null);
                } else {
                    sendMessage(106, 0, json);
                    return;
                }
            }
        } catch (Throwable t) {
            sendMessage(107, 17, null);
            return;
        }
        sendMessage(107, 17, null);
    }
}
