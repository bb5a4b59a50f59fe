package com.ss.android.account.v2.data;

import org.json.JSONArray;

/**
 * Fallback used when no account data has been set. Every lookup returns null, and isEnabled
 * returns true.
 */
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
    public String getSessionId() {
        return null;
    }

    @Override
    public String getAccessToken() {
        return null;
    }

    @Override
    public JSONArray getAccountList() {
        return null;
    }
}
