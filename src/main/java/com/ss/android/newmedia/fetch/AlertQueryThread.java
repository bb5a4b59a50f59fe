/*
 * Fetches the alert list with has_market set to 1 or 0 from the constructor flag, turns each
 * object in the answer's data array into an AlertData and sends the list as 10003; a missing data
 * array still sends an empty list. A null answer, an answer that isApiSuccess rejects, or any
 * exception ends in 10004 instead.
 */
package com.ss.android.newmedia.fetch;

import android.content.Context;
import android.os.Handler;

import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.ApiUrls;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.model.AlertData;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Fetches the alerts the server has for this app. The handler gets 10003 with the list, or 10004
 * when the fetch failed.
 */
public class AlertQueryThread extends JsonHelper {
    static final String ALERT_URL = ApiUrls.buildUrl("/service/1/app_alert/");
    final Context context;
    final Handler handler;
    final boolean hasMarket;

    public AlertQueryThread(Context context, Handler handler, boolean hasMarket) {
        super("AlertQueryThread");
        this.context = context;
        this.handler = handler;
        this.hasMarket = hasMarket;
    }

    @Override
    public void run() {
        try {
            String response = NetworkUtils.executeGet(-1, ALERT_URL + "?has_market=" + (hasMarket ? 1 : 0));
            JSONObject json = response == null ? null : new JSONObject(response);
            if (isApiSuccess(json)) {
                List<AlertData> alerts = new ArrayList<>();
                JSONArray data = json.optJSONArray("data");
                for (int i = 0; data != null && i < data.length(); i++) {
                    // Entries that are not JSON objects are skipped.
                    JSONObject item = data.optJSONObject(i);
                    if (item != null) {
                        alerts.add(new AlertData(item));
                    }
                }
                handler.sendMessage(handler.obtainMessage(10003, alerts));
                // Returns so that a success is not followed by the failure message below.
                return;
            }
        } catch (Throwable t) {
            // reported as a failed fetch below
        }
        // Reached on every path that did not return above.
        handler.sendEmptyMessage(10004);
    }
}
