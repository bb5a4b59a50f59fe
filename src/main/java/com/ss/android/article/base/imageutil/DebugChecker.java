/*
 * Treats the app as a test build when debug logging is on or the raw "meta_umeng_channel" property
 * equals "local_test".
 */
package com.ss.android.article.base.imageutil;

import android.content.Context;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.SsProperties;

public class DebugChecker {

	public static boolean isLocalTestChannel(Context context) {
		return Logger.isDebug()
				|| "local_test".equals(SsProperties.getInstance(context)
						.getRaw("meta_umeng_channel"));
	}
}
