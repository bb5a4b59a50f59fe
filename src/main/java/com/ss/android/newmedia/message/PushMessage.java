package com.ss.android.newmedia.message;

import android.text.TextUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One push message as the push channel delivers it (a JSON object): its id, title, text, the link
 * it opens, its picture and how it is shown.
 */
public class PushMessage {
    public int msgId;
    public String title;
    public String message;
    public String content;
    public String openUrl;
    public String imageUrl;
    public boolean passThrough;
    /**
     * 1: also shown as a popup when the app is in front.
     */
    public int alertType;
    public boolean dismissed;
    public final Style style = new Style();
    public final Config config = new Config();

    /**
     * The notification layout: 0 plain, 1 big picture, 2 small picture (big text), 11/12 and
     * 21/22 the custom time and title layouts.
     */
    public static class Style {
        public int type;
    }

    public static class Config {
        public final Mode mode = new Mode();
    }

    /**
     * enabled: the popup is the normal dialog rather than the float one.
     */
    public static class Mode {
        public boolean enabled;
    }

    /**
     * Null when the text is not a JSON object or lacks an id or text.
     */
    public static PushMessage parse(String obj) {
        try {
            JSONObject json = new JSONObject(obj);
            PushMessage msg = new PushMessage();
            msg.msgId = json.optInt("id", 0);
            msg.title = json.optString("title", "");
            msg.content = json.optString("text", "");
            msg.message = msg.content;
            msg.openUrl = json.optString("open_url", "");
            msg.imageUrl = json.optString("image_url", "");
            msg.passThrough = json.optInt("pass_through", 1) > 0;
            msg.alertType = json.optInt("alert_type", 0);
            msg.style.type = json.optInt("image_type", 0);
            msg.config.mode.enabled = json.optInt("use_normal_dialog", 0) > 0;
            if (msg.msgId <= 0 || TextUtils.isEmpty(msg.content)) {
                return null;
            }
            if (TextUtils.isEmpty(msg.title)) {
                msg.title = msg.content;
            }
            return msg;
        } catch (JSONException | NullPointerException e) {
            return null;
        }
    }
}
