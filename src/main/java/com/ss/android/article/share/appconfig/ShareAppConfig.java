/*
 * Keeps a static table from share actions to entries holding an app id, filled once when the class
 * loads for wx, wxtimeline and qq, where both wx actions share the same id. getAppId reads from
 * that table.
 */
package com.ss.android.article.share.appconfig;

import com.ss.android.article.share.entity.ShareAction;

import java.util.HashMap;
import java.util.Map;

public class ShareAppConfig {
	static public String appKey = "YOUR_APP_KEY";
	
	static public Map<ShareAction, ShareAppEntry> configs = new HashMap<ShareAction, ShareAppEntry>();
	static {
		ShareAppEntry entry;
		entry = new ShareAppEntry(ShareAction.wx);
		entry.appId = "YOUR_WECHAT_APP_ID";
		configs.put(ShareAction.wx, entry);
		
		entry = new ShareAppEntry(ShareAction.wxtimeline);
		entry.appId = "YOUR_WECHAT_APP_ID";
		configs.put(ShareAction.wxtimeline, entry);

		entry = new ShareAppEntry(ShareAction.qq);
		entry.appId = "YOUR_QQ_APP_ID";
		configs.put(ShareAction.qq, entry);
	}
	
	static public String getAppId(ShareAction action) {
		ShareAppEntry entry = configs.get(action);
		// Actions without an entry, including a null action (HashMap accepts null keys), give null
		// instead of throwing.
		if (entry == null) {
			return null;
		} else {
			return entry.appId;
		}
	}
}
