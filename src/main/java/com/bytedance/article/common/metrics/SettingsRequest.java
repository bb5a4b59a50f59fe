package com.bytedance.article.common.metrics;

import com.bytedance.frameworks.baselib.network.dispatcher.IRequest;
import com.bytedance.frameworks.baselib.network.dispatcher.BaseRequest;

class SettingsRequest extends BaseRequest {
	final MonitorManager monitor;

	SettingsRequest(MonitorManager monitor2, String tag, IRequest.Priority priority) {
		super(tag, priority);
		monitor = monitor2;
	}

	@Override
	public void run() {
		super.run();
		// Hosts are tried in order until one reports success. If all fail, the current settings
		// stay as they are.
		for (String str : MonitorManager.settingsUrls) {
			if (monitor.fetchSettings(str)) {
				return;
			}
		}
	}

}
