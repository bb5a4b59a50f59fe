/*
 * JsonHelper job that makes no request of its own. Its run only passes the enabled flag given at
 * construction to owner.setSyncEnabled.
 */
package com.ss.android.account;

import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.ss.android.common.JsonHelper;

class SyncPlatformTask extends JsonHelper {
    final AccountManager2 owner;
    final boolean enabled;

    SyncPlatformTask(AccountManager2 owner, String url, IRequest.Priority priority, boolean enabled) {
        super(url, priority);
        this.owner = owner;
        this.enabled = enabled;
    }

    @Override
    public void run() {
        owner.setSyncEnabled(enabled);
    }
}
