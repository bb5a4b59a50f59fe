/*
 * ApiResult that checkNetwork builds to report an offline error; it keeps a reference to its
 * requester.
 */
package com.ss.android.account.v2.request;

import com.ss.android.account.activity.mobile.MobileApi;

class RequestErrorResult extends MobileApi.ApiResult {

    final AccountRequester requester;

    RequestErrorResult(AccountRequester requester, int type) {
        super(type);
        this.requester = requester;
    }
}
