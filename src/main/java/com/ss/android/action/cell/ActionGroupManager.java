package com.ss.android.action.cell;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.applog.AppLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Makes the impression group of each list and sends what a group has gathered to the app log.
 */
public class ActionGroupManager {
    private static final ActionGroupManager INSTANCE = new ActionGroupManager();

    public static ActionGroupManager getInstance() {
        return INSTANCE;
    }

    public ActionGroup createGroup(int type, String id, String extra) {
        return new ActionGroup(type, id, extra);
    }

    /**
     * Logs the finished impressions of the group as one "impression" event; a group with none
     * logs nothing.
     */
    public void packAndClearImpressions(ActionGroup group, String source) {
        if (group == null) {
            return;
        }
        try {
            JSONObject json = group.packAndClear();
            if (json != null) {
                json.put("source", source);
                AppLog.logEvent("impression", json.toString());
            }
        } catch (JSONException e) {
            Logger.w("ActionGroupManager", "pack impressions " + e);
        }
    }
}
