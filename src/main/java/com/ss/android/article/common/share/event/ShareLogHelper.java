/*
 * Turns a QQ or Qzone share result into an analytics event. reportShareResult takes the event held
 * by QQShareHandler and wraps it in a ShareReport with an error key and a done/fail event name. It
 * then passes it to reportEvent and clears the held event. reportEvent merges the event's ids and
 * title into JSON, adds the error code, and sends it through ShareEvent.sendEvent.
 */
package com.ss.android.article.common.share.event;

import android.content.Context;

import com.ss.android.article.common.share.weixin.QQShareHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareLogHelper {

    public static void reportShareResult(Context context, int errCode,
            boolean qzone) {
        // With no pending event nothing is logged, so a second callback for the same share after
        // the event is cleared reports nothing.
        ShareEvent event = QQShareHandler.getCurrentEvent();
        if (event != null) {
            ShareReport report = new ShareReport(event);
            report.setErrorCode(errCode);
            report.setKey(qzone ? "qzone_share_error_code"
                    : "qq_share_error_code");
            if (qzone) {
                // Group type 45 selects the "hotsoon" event names; reportEvent also tags such
                // events with source "hotsoon".
                if (event.groupType == 45) {
                    report.setEventName(errCode == 0 ? "hotsoon_list_share_qzone_done" :
                            "hotsoon_list_share_qzone_fail");
                } else {
                    report.setEventName(errCode == 0 ? "share_qzone_done" : "share_qzone_fail");
                }
            } else {
                if (event.groupType == 45) {
                    report.setEventName(errCode == 0 ? "hotsoon_list_share_qq_done" : "hotsoon_list_share_qq_fail");
                } else {
                    report.setEventName(errCode == 0 ? "share_qq_done" : "share_qq_fail");
                }
            }
            reportEvent(context, report);
            // Cleared only after reporting, so each pending event is logged at most once through
            // this path.
            QQShareHandler.clearCurrentEvent();
        }
    }

    public static void reportEvent(Context context, ShareReport report) {
        if (report != null) {
            ShareEvent event = report.getShareEvent();
            if (event != null) {
                JSONObject json = null;
                try {
                    // Writes the common fields into the event's own extraJson, so the event keeps
                    // them after this call.
                    if (event.extraJson == null) {
                        event.extraJson = new JSONObject();
                    }
                    event.extraJson.put("group_id", event.groupId);
                    event.extraJson.put("title", event.title);
                    event.extraJson.put("gtype", event.groupType);
                    event.extraJson.put("item_id", event.itemId);
                    // Copies the JSON before adding the error code and source, so those keys stay
                    // off the event's extraJson.
                    json = new JSONObject(event.extraJson.toString());
                    json.put(report.getKey(), report.getErrorCode());
                    if (event.groupType == 45) {
                        json.put("source", "hotsoon");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                event.sendEvent(context, report.getEventName(), json);
            }
        }
    }
}
