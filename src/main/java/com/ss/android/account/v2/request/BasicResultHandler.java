/*
 * Turns a send-code reply into callback calls. what 10 with a SendCodeResult dispatches success
 * with null data; what 11 with an ApiResult dispatches its code, the requester's error text and
 * the result itself. Other messages are ignored.
 */
package com.ss.android.account.v2.request;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.activity.mobile.MobileApi;

class BasicResultHandler implements WeakHandler.IHandler {

    final AccountRequester requester;
    final ResponseCallback callback;

    BasicResultHandler(AccountRequester requester, ResponseCallback callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 10 && msg.obj instanceof MobileApi.SendCodeResult) {
            if (callback != null) {
                // The success payload is not passed on.
                callback.dispatchSuccess(null);
            }
        } else if (msg.what == 11 && msg.obj instanceof MobileApi.ApiResult) {
            MobileApi.ApiResult errorResult = (MobileApi.ApiResult) msg.obj;
            if (callback != null) {
                callback.dispatchError(errorResult.errorCode, requester.getErrorMessage(errorResult), errorResult);
            }
        }
    }
}
