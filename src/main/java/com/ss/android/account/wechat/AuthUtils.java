package com.ss.android.account.wechat;

import android.app.Activity;
import android.content.Intent;

import com.ss.android.article.share.appconfig.ShareAppConfig;
import com.ss.android.article.share.entity.ShareAction;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import org.json.JSONObject;

/**
 * QQ single sign-on: asks the QQ app to authorize the app and reads the token it answers with.
 */
public class AuthUtils {

    public interface SsoListener {
        void onCancel();

        void onFailure(int errorCode, String errorMessage, String detail);

        void onSuccess(String accessToken, String openid, String expires);
    }

    /**
     * Starts the QQ app's authorization for requestCode; false when the QQ app is not there. The
     * second try (retry) asks for the same scope again.
     */
    public static boolean startSsoLogin(Activity activity, int requestCode, String scope, boolean retry) {
        Tencent tencent = Tencent.createInstance(ShareAppConfig.getAppId(ShareAction.qq), activity);
        return tencent.login(activity, scope, requestCode);
    }

    /** The QQ app's answer to startSsoLogin. */
    public static void handleActivityResult(int resultCode, Intent data, final SsoListener listener) {
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return;
        }
        Tencent.handleResultData(data, new IUiListener() {
            @Override
            public void onComplete(Object response) {
                JSONObject json = (JSONObject) response;
                String token = json.optString("access_token");
                if (token.length() == 0) {
                    listener.onFailure(-1, "no access_token", null);
                } else {
                    listener.onSuccess(token, json.optString("openid"), json.optString("expires_in"));
                }
            }

            @Override
            public void onError(UiError error) {
                listener.onFailure(error.errorCode, error.errorMessage, error.errorDetail);
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }
        });
    }
}
