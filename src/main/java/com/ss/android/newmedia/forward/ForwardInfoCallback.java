/*
 * Adapts ForwardInfoManager to the AsyncLoader worker interface. The background step fetches
 * forward configuration over the network, and the loaded step stores it and notifies listeners.
 */
package com.ss.android.newmedia.forward;

import com.ss.android.common.load.AsyncLoader;
import com.ss.android.newmedia.model.ForwardInfo;

class ForwardInfoCallback implements AsyncLoader.Worker<String, String, String, Void, ForwardInfo> {
    final ForwardInfoManager manager;

    ForwardInfoCallback(ForwardInfoManager manager) {
        this.manager = manager;
    }

    @Override
    public ForwardInfo doInBackground(String key, String partnerDomain, String clientId) {
        // Runs off the main thread; returns null on failure.
        return manager.fetchInfo(key, partnerDomain, clientId);
    }

    @Override
    public void onLoaded(String key, String partnerDomain, String clientId, Void params, ForwardInfo result) {
        // Receives the background result, which may be null; saveInfo still passes it on.
        manager.saveInfo(key, result, partnerDomain);
    }
}
