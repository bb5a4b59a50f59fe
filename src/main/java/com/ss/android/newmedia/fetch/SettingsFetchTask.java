package com.ss.android.newmedia.fetch;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.bytedance.article.common.log.MediaUtils;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.ApiUrls;
import com.ss.android.common.util.NetworkUtils;

import org.json.JSONObject;

/**
 * Fetches the app settings from the server. On success the handler gets 10008 with a Result, on
 * failure 10009 with an error code in arg1. The first fetch also asks for the user's default
 * settings.
 */
public class SettingsFetchTask extends JsonHelper {
    static final String SETTINGS_URL = ApiUrls.buildUrl("/service/1/app_settings/");
    final Context context;
    final Handler handler;
    final boolean fetchDefault;

    public SettingsFetchTask(Context context, Handler handler, boolean fetchDefault) {
        super("SettingsFetchTask");
        this.context = context;
        this.handler = handler;
        this.fetchDefault = fetchDefault;
    }

    @Override
    public void run() {
        int status = 18;
        try {
            String url = SETTINGS_URL + "?app=1" + (fetchDefault ? "&default=1" : "");
            String response = NetworkUtils.executeGet(-1, url);
            if (response != null && response.length() > 0) {
                JSONObject json = new JSONObject(response);
                if (isApiSuccess(json)) {
                    JSONObject data = json.optJSONObject("data");
                    Result result = new Result();
                    result.isDefault = fetchDefault;
                    if (data != null) {
                        result.settings = data.optJSONObject("settings");
                        result.favorSettings = data.optJSONObject("favor_settings");
                    }
                    handler.sendMessage(handler.obtainMessage(10008, result));
                    return;
                }
                status = 17;
            }
        } catch (Throwable t) {
            status = MediaUtils.getErrorCode(context, t);
        }
        Message msg = handler.obtainMessage(10009, status, 0);
        handler.sendMessage(msg);
    }

    /**
     * One settings answer: the app settings, and the user's default settings when they were asked
     * for.
     */
    public static class Result {
        public boolean isDefault;
        public JSONObject settings;
        public JSONObject favorSettings;
    }
}
