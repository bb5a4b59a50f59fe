/*
 * Holds a QQ share context: the activity, the shared AppData instance and a default share text
 * read from resources. The text stays empty when the activity is null.
 */
package com.ss.android.article.base.feature.share;

import android.app.Activity;

import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;

public class QQShareHelper {

	public static String TAG = "CommonQQShareHelper";
	private Activity activity;
	private AppData app;
	
	private long shareTime = 0;
	private String shareText = "";
	private boolean isShared = false;
	
	public QQShareHelper(Activity activity) {
		this.activity = activity;
		app = AppData.getInstance3();
		if(this.activity != null) {
			shareText = this.activity.getString(ResourceIds.string.qq_share_text);
		}
	}
}
