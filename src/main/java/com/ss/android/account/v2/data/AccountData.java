package com.ss.android.account.v2.data;

import org.json.JSONArray;

/**
 * Data for account module.
 */
public interface AccountData {

    /**
     * 账户扩展信息
     *
     * @param key key
     * @return value
     */
    String getExtraString(String key);

    /**
     * 是否可用
     *
     * @return true if is enabled
     */
    boolean isEnabled();

    /**
     * 获取sessionId
     *
     * @return sessionId
     */
    String getSessionId();

    /**
     * 获取Token
     *
     * @return token
     */
    String getAccessToken();

    /**
     * 获取账户列表
     *
     * @return jsonArray of account list
     */
    JSONArray getAccountList();
}
