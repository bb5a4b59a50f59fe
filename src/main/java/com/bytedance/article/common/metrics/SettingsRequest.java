/*
 * A network request that tries each settings URL in order. It stops at the first one where
 * fetchSettings applies settings or gets a server error response.
 */
package com.bytedance.article.common.metrics;

import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.bytedance.frameworks.baselib.network.dispatcher.BaseRequest;

class SettingsRequest extends BaseRequest {
	final MonitorManager monitor;

	SettingsRequest(MonitorManager monitorManager, String tag, IRequest.Priority priority) {
		super(tag, priority);
		monitor = monitorManager;
	}

	@Override
	public void run() {
		super.run();
		for (String host : MonitorManager.settingsUrls) {
			if (monitor.fetchSettings(host)) {
				return;
			}
		}
	}

}
