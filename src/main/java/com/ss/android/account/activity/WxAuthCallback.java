/*
 * Callback that WXEntryActivity gives to WeChatAuthHelper.handleResponse; on an error it finishes
 * the entry activity unless it is already destroyed.
 */
package com.ss.android.account.activity;

import com.ss.android.account.wechat.WeChatAuthHelper;

class WxAuthCallback implements WeChatAuthHelper.SendAuthCallback {

    final WXEntryActivity activity;

    WxAuthCallback(WXEntryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onError(int error, String info) {
        if (!activity.isDestroyed()) {
            activity.finish();
        }
    }

    @Override
    public void onSuccess(String code) {
        if (!activity.isDestroyed()) {
        }
    }
}
