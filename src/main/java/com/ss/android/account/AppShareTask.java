/*
 * Background JsonHelper job that sends one GET to the URL given as its last constructor argument
 * and ignores the response. Any error is logged under the snssdk tag rather than thrown.
 */
package com.ss.android.account;

import com.bytedance.common.utility.Logger;
import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.ss.android.common.JsonHelper;
import com.ss.android.common.util.NetworkUtils;

class AppShareTask extends JsonHelper {
    final AccountManager2 owner;
    final String url;

    AppShareTask(AccountManager2 owner, String url, IRequest.Priority priority, String url1) {
        super(url, priority);
        this.owner = owner;
        this.url = url1;
    }

    @Override
    public void run() {
        try {
            NetworkUtils.requestGet(8192, url);
        } catch (Throwable e) {
            Logger.d("snssdk", "app_share exception:" + e);
        }
    }
}
