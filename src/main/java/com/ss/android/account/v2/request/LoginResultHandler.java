/*
 * Turns a login reply into callback calls. what 10 with a LoginResult dispatches its userInfo as
 * success. what 11 with an ApiResult dispatches the error code, the text chosen by getErrorMessage
 * and the raw result as data. Any other message is dropped without a callback.
 */
package com.ss.android.account.v2.request;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.activity.mobile.MobileApi;

class LoginResultHandler implements WeakHandler.IHandler {

    final AccountRequester requester;
    final ResponseCallback callback;

    LoginResultHandler(AccountRequester requester, ResponseCallback callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 10 && msg.obj instanceof MobileApi.LoginResult) {
            MobileApi.LoginResult phoneLoginTaskResult = (MobileApi.LoginResult) msg.obj;
            if (callback != null) {
                callback.dispatchSuccess(phoneLoginTaskResult.userInfo);
            }
        } else if (msg.what == 11 && msg.obj instanceof MobileApi.ApiResult) {
            MobileApi.ApiResult errorResult = (MobileApi.ApiResult) msg.obj;
            if (callback != null) {
                // The raw result is passed on so presenters can read its captcha fields.
                callback.dispatchError(errorResult.errorCode, requester.getErrorMessage(errorResult), errorResult);
            }
        }
    }
}
