package com.ss.android.account.auth.callback;

/**
 * How a request to a platform's app (a share or an authorization) ended.
 */
public interface AuthCallback {
    void onSuccess();

    void onError(int errCode, String errMsg, String errDetailMsg);

    void onCancel();
}
