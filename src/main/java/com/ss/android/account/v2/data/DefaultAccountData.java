/*
 * Fallback AccountData that reports the account module as enabled and returns null for every extra
 * string, the button text, the phone number and the platform list.
 */
package com.ss.android.account.v2.data;

import org.json.JSONArray;

public class DefaultAccountData implements AccountData {

    @Override
    public String getExtraString(String key) {
        return null;
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    @Override
    public String getLoginButtonText() {
        return null;
    }

    @Override
    public String getPhone() {
        return null;
    }

    @Override
    public JSONArray getPlatformList() {
        return null;
    }
}
