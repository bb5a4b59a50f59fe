/*
 * Before the inherited onCreate runs, passes the application to the ActivityHooks init hook when
 * one is registered.
 */
package com.bytedance.article.common.app;

import com.ss.android.common.app.ActivityHooks;
import com.ss.android.pay.PayService;

public abstract class BaseApplication extends PayService {
	
	@Override
	public void onCreate() {
		ActivityHooks.OnContextReadyListener listener = ActivityHooks.getInitHook();
		if (listener != null) {
			listener.onContextReady(this);
		}
		super.onCreate();
	}
}
