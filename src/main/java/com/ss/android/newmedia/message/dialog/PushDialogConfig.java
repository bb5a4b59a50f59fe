/*
 * Process-wide singleton that holds the push alert dialog setting, a JSON string, and the flags
 * parsed from it that PushDialogHelper reads. loadSettings restores the string from
 * SharedPreferences and parses it. updateSettings takes a new value from a JSON object, parses it
 * and reports whether the string changed. saveSettings puts the current string into a given editor
 * under the same key.
 */
package com.ss.android.newmedia.message.dialog;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;

import org.json.JSONException;
import org.json.JSONObject;

public class PushDialogConfig
{
    public static PushDialogConfig instance;
    private Context appContext;
    private int autoDismissTime;
    private boolean showNormalDialog;
    private boolean showOldDialog;
    private String settingJson;

    /**
     * Defaults until a setting is parsed: normal dialog on, old dialog off, and 6000 for the
     * auto-dismiss time.
     */
    private PushDialogConfig(Context context)
    {
        settingJson = "";
        showNormalDialog = true;
        showOldDialog = false;
        autoDismissTime = 6000;
        // The singleton keeps the application context rather than the context passed in, which may
        // be an activity.
        appContext = context.getApplicationContext();
    }

    public static synchronized PushDialogConfig getInstance(Context context)
    {
        if(instance == null)
        {
            instance = new PushDialogConfig(context);
        }
        return instance;
    }

    private void parseSettings()
    {
        // An empty string parses nothing, so the flags keep their current values and do not return
        // to the defaults.
        if(!TextUtils.isEmpty(settingJson))
        {
            JSONObject jsonobject;
            Logger.debug("PushDialogConfig", (new StringBuilder()).append("mPushAlertDialogSetting = ").append(settingJson).toString());
            try
            {
                // Malformed JSON fails here, before any field is assigned, so all previous values
                // stay.
                jsonobject = new JSONObject(settingJson);
                autoDismissTime = jsonobject.optInt("normal_dialog_auto_dismiss_time", 6000);
                boolean enabled;
                // A flag is on only for a positive integer. For example,
                // {"is_show_normal_push_pop_dialog":1} sets showNormalDialog true, and with the
                // other keys missing, showOldDialog becomes false and the time 6000.
                if(jsonobject.optInt("is_show_normal_push_pop_dialog", 0) > 0)
                {
                    enabled = true;
                } else
                {
                	enabled = false;
                }
                showNormalDialog = enabled;
                enabled = jsonobject.optInt("is_show_old_push_dialog", 0) > 0;
                showOldDialog = enabled;
            }
            catch(JSONException jsonexception)
            {
                jsonexception.printStackTrace();
            }
        }
    }

    public void saveSettings(android.content.SharedPreferences.Editor editor)
    {
        editor.putString("tt_push_alert_dialog_setting", settingJson);
    }

    public void loadSettings(SharedPreferences sharedpreferences)
    {
        settingJson = sharedpreferences.getString("tt_push_alert_dialog_setting", "");
        parseSettings();
    }
    

    public boolean isNormalDialogEnabled()
    {
        return showNormalDialog;
    }

    public boolean updateSettings(JSONObject jsonobject)
    {
        boolean changed = false;
        String newSetting = jsonobject.optString("tt_push_alert_dialog_setting", "");
        if (newSetting != null) {
        	if(!newSetting.equals(settingJson))
	        {
	            settingJson = newSetting;
	            changed = true;
	        }
        }

        // Parses on every call, whether or not the string changed; the result only reports whether
        // the stored string differs from before.
        parseSettings();
        return changed;
    }

    public boolean isOldDialogEnabled()
    {
        return showOldDialog;
    }
}
