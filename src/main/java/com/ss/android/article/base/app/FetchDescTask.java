/*
 * Background job that fetches the push-settings hint text and stores it, together with the fetch
 * time, on the owning AppData. An empty response leaves AppData unchanged.
 */
package com.ss.android.article.base.app;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.article.base.feature.app.constants.ApiUrls;
import com.ss.android.common.util.NetworkUtils;

import org.json.JSONObject;

class FetchDescTask implements Runnable {
	final AppData owner;

	FetchDescTask(AppData owner) {
		this.owner = owner;
	}

	@Override
	public void run() {
		// Any failure, including unparsable JSON or a missing "data" object, is printed and
		// swallowed, leaving the previous text.
		try {
			String response = NetworkUtils.requestGet(20 * 1024,
					ApiUrls.openPushSettingsHintUrl);
			if (!StringUtils.isEmpty(response)) {
				JSONObject obj = new JSONObject(response);
				JSONObject data = obj.optJSONObject("data");
				String desc = data.optString("desc");
				owner.pushInterestText = desc;
				owner.pushInterestPullLast = System.currentTimeMillis();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
