/*
 * Keeps MonitorManager's per-network traffic counters current when connectivity changes. On a
 * switch it credits the bytes used since the baseline to the old network type, moves the baseline,
 * and saves the window. Nothing happens while trafficCollectSwitch is off or no network type is
 * reported.
 */
package com.bytedance.article.common.metrics;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

class NetworkChangeReceiver extends BroadcastReceiver {
	final MonitorManager monitor;

	NetworkChangeReceiver(MonitorManager monitorManager) {
		monitor = monitorManager;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent.getAction().equals("android.net.conn.CONNECTIVITY_CHANGE")
				&& monitor.trafficCollectSwitch == 1) {
			String currentNetType = NetUtils.getNetworkType(context);
			if (!TextUtils.isEmpty(currentNetType)) {
				// With no known type yet, it only starts a fresh window and does not save it.
				if (TextUtils.isEmpty(monitor.netType)) {
					monitor.netType = currentNetType;
					monitor.mobileTraffic = 0;
					monitor.wifiTraffic = 0;
					monitor.lastTotalTraffic = SystemStats.getTotalTraffic(context);
				} else {
					if (!currentNetType.equals(monitor.netType)) {
						// Any previous type other than "WIFI" is credited to mobile. A broadcast
						// for the same type changes nothing.
						if (monitor.netType.equals("WIFI")) {
							monitor.wifiTraffic = monitor.wifiTraffic
									+ (SystemStats.getTotalTraffic(context) - monitor.lastTotalTraffic);
						} else {
							monitor.mobileTraffic = monitor.mobileTraffic
									+ (SystemStats.getTotalTraffic(context) - monitor.lastTotalTraffic);
						}
						monitor.netType = currentNetType;
						monitor.lastTotalTraffic = SystemStats.getTotalTraffic(context);
						monitor.saveTrafficStats(context, monitor.netType, monitor.mobileTraffic,
								monitor.wifiTraffic, monitor.lastTotalTraffic);
					}
				}
			}
		}
	}
}
