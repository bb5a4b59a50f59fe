/*
 * Passes SSO results from AuthUtils.handleActivityResult back to AuthorizeActivity. Cancel and
 * failure both fall back to the web authorization page, and success hands the token, openid and
 * expiry to onSsoComplete. Each callback does nothing once the activity is destroyed.
 */
package com.ss.android.account.activity;

import com.bytedance.common.utility.Logger;
import com.ss.android.account.wechat.AuthUtils;

class SsoCallback implements AuthUtils.SsoListener {
    final AuthorizeActivity activity;

    SsoCallback(AuthorizeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCancel() {
        if (!activity.isDestroyed()) {
            activity.openAuthPage();
        }
    }

    @Override
    public void onFailure(int errorCode, String errorMessage, String detail) {
        if (!activity.isDestroyed()) {
            activity.openAuthPage();
        }
    }

    @Override
    public void onSuccess(String accessToken, String openid, String expires) {
        Logger.debug("AuthorizeActivity", "qzone sso complete: " + accessToken + " "
                + openid + " " + expires);
        if (!activity.isDestroyed()) {
            activity.onSsoComplete(accessToken, openid, expires);
        }

    }
}
