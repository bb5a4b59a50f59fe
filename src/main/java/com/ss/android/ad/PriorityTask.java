/*
 * Queued request job with a name and a priority; its run fetches splash ads through
 * SplashAdManager.fetchAds, passing the manager, the request type and the force flag given at
 * construction.
 */
package com.ss.android.ad;

import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.ss.android.common.JsonHelper;

class PriorityTask extends JsonHelper {
    final SplashAdManager manager;
    final int requestType;
    final boolean force;

    PriorityTask(SplashAdManager splashAdManager, String name, IRequest.Priority priority, int requestType, final boolean force) {
        super(name, priority);
        this.manager = splashAdManager;
        this.requestType = requestType;
        this.force = force;
    }

    @Override
    public void run() {
        SplashAdManager.fetchAds(manager, this.requestType, force);
    }
}
