/*
 * Supplies login dialog texts and switches to the account module through the AccountData
 * interface. Flags, button text and title maps are read from AppData on the first call that needs
 * them and are then cached for the instance's lifetime. Missing or empty values fall back to
 * string resources. The phone and platform-list getters skip this cache and ask AppData on every
 * call.
 */
package com.ss.android.article.base.app.account;

import android.content.Context;
import android.text.TextUtils;

import com.ss.android.account.v2.data.AccountData;
import com.ss.android.article.base.R;
import com.ss.android.article.base.app.AppData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginDialogTitleProvider implements AccountData {

    private Context appContext;

    private boolean dataLoaded;


    private String confirmText;

    private String defaultTitle;


    /**
     * Each default holds only until ensureLoaded overwrites it from AppData.
     */
    private boolean dialogEnabled = true;

    private boolean quickDialogEnabled = true;

    private boolean loginPromptEnabled = true;

    /**
     * 登录对话文本
     */
    private HashMap<String, String> dialogTitles;

    /**
     * 一键登录对话文本
     */
    private HashMap<String, String> quickDialogTitles;


    public LoginDialogTitleProvider(Context context){
        dialogTitles = new HashMap<>();
        quickDialogTitles = new HashMap<>();
        appContext = context.getApplicationContext();
    }

    /**
     * Copies every key of the object into the map; non-string values are stored in their string
     * form.
     */
    private void parseTitles(JSONObject json, Map<String, String> titlesP){
        Iterator<String> keys = json.keys();
        while (keys.hasNext()){
            String loginType = keys.next();
            String title = json.optString(loginType);
            titlesP.put(loginType, title);
        }
    }

    /**
     * Runs once. dataLoaded is set even after a parse failure, so any titles parsed before the
     * error are kept and the JSON is not reparsed.
     */
    private void ensureLoaded(){
        if (dataLoaded){
            return;
        }
        AppData appData = AppData.getInstance3();
        dialogEnabled = appData.isQuickLoginEnabled();
        quickDialogEnabled = appData.isReadWeixinName();
        loginPromptEnabled = appData.isSsSyncAfterLogin();
        defaultTitle = appData.getRegisterPageTitle();
        confirmText = appData.getRegisterButtonText();
        String titlesJson = appData.getLoginPageTitle();
        if (!TextUtils.isEmpty(titlesJson)){
            try{
                JSONObject jsonObject = new JSONObject(titlesJson);
                JSONObject dialogJson = jsonObject.optJSONObject("dialog_title");
                if (dialogJson != null){
                    parseTitles(dialogJson, dialogTitles);
                }
                JSONObject quickJson = jsonObject.optJSONObject("quick_dialog_title");
                if (quickJson != null){
                    parseTitles(quickJson, quickDialogTitles);
                }
            }catch (JSONException je){
                je.printStackTrace();
            }
        }
        dataLoaded = true;
    }



    /**
     * A null or empty key returns the default title without loading anything. Otherwise a
     * configured dialog title is used, and a missing or empty one falls back to a resource chosen
     * by the key. For example, "title_favor" with no configured entry gives
     * login_dialog_favor_title.
     */
    @Override
    public String getExtraString(String key) {
        String result = "";
        if (TextUtils.isEmpty(key)){
            return appContext.getString(R.string.login_dialog_default_title);
        }
        ensureLoaded();
        result = dialogTitles.get(key);
        if (TextUtils.isEmpty(result)){
            switch (key){
                case "title_favor":
                    result = appContext.getString(R.string.login_dialog_favor_title);
                    break;
                case "title_pgc_like":
                    result = appContext.getString(R.string.login_dialog_pgc_like_title);
                    break;
                case "title_register":
                    result = appContext.getString(R.string.login_dialog_register_title);
                    break;
                default:
                    result = appContext.getString(R.string.login_dialog_default_title);
                    break;
            }
        }
        return result;
    }

    @Override
    public boolean isEnabled() {
        ensureLoaded();
        return loginPromptEnabled;
    }

    /**
     * An unset or empty configured button text falls back to login_dialog_default_ok.
     */
    @Override
    public String getLoginButtonText() {
        ensureLoaded();
        if (TextUtils.isEmpty(confirmText)){
            return appContext.getString(R.string.login_dialog_default_ok);
        }
        return confirmText;
    }


    /**
     * Read from AppData on each call, bypassing ensureLoaded and the cached fields.
     */
    @Override
    public String getPhone() {
        return AppData.getInstance3().notifyNativeCrashSwitch();
    }

    /**
     * Returns whatever JSONArray the app settings hold at call time; nothing here caches or copies
     * it.
     */
    @Override
    public JSONArray getPlatformList() {
        return AppData.getInstance3().getAppSettings().getThirdPartyLoginConfig();
    }
}
