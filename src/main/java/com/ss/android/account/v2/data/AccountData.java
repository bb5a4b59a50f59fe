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
     * 登录按钮文本
     *
     * @return text of the login button
     */
    String getLoginButtonText();

    /**
     * 本机号码
     *
     * @return phone number known for this device
     */
    String getPhone();

    /**
     * 可用的第三方平台
     *
     * @return jsonArray of platform names
     */
    JSONArray getPlatformList();
}
