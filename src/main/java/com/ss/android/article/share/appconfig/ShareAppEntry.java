package com.ss.android.article.share.appconfig;

import com.ss.android.article.share.entity.ShareAction;

/**
 * The app's registration with one share platform.
 */
public class ShareAppEntry {
	public final ShareAction action;
	public String appId;

	public ShareAppEntry(ShareAction action) {
		this.action = action;
	}
}
