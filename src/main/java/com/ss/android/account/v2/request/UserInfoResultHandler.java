/*
 * Turns a query reply into callback calls. what 10 with a QueryResult dispatches its data field as
 * success; what 11 with an ApiResult dispatches the code, the getErrorMessage text and the raw
 * result. Any other message, including what 10 with a different payload type, produces no
 * callback.
 */
package com.ss.android.account.v2.request;

import android.os.Message;

import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.account.activity.mobile.MobileApi;

class UserInfoResultHandler implements WeakHandler.IHandler {

    final AccountRequester requester;
    final ResponseCallback callback;

    UserInfoResultHandler(AccountRequester requester, ResponseCallback callback) {
        this.requester = requester;
        this.callback = callback;
    }

    @Override
    public void handleMsg(Message msg) {
        if (msg.what == 10 && msg.obj instanceof MobileApi.QueryResult) {
            MobileApi.QueryResult queryTaskResult = (MobileApi.QueryResult) msg.obj;
            if (callback != null) {
                // dispatchSuccess does nothing once the callback has been cancelled.
                callback.dispatchSuccess(queryTaskResult.data);
            }
        } else if (msg.what == 11 && msg.obj instanceof MobileApi.ApiResult) {
            MobileApi.ApiResult errorResult = (MobileApi.ApiResult) msg.obj;
            if (callback != null) {
                callback.dispatchError(errorResult.errorCode, requester.getErrorMessage(errorResult), errorResult);
            }
        }
    }
}
