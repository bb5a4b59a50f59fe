/*
 * Result callback for a phone permission request from the splash activity. Whichever callback
 * fires, the device id is set up only if READ_PHONE_STATE is actually held, and startup then
 * continues.
 */
package com.ss.android.newmedia.activity;

import android.app.Activity;

import com.ss.android.common.app.permission.PermissionManager;
import com.ss.android.common.app.permission.PermissionResultCallback;
import com.ss.android.newmedia.BaseApplication;

/**
 * The granted and denied paths are identical. In both, the permission is checked again and
 * runStartup runs either way.
 */
class PhonePermissionCallback extends PermissionResultCallback {
    final Activity val$activity;
    final AbsSplashActivity this$0;

    PhonePermissionCallback(final AbsSplashActivity absSplashActivity, final Activity activity) {
        this.this$0 = absSplashActivity;
        this.val$activity = activity;
    }

    @Override
    public void onGranted() {
        // The cast requires the app's Application object to be a BaseApplication, since
        // initDeviceId is called on it.
        if (PermissionManager.getInstance().hasPermission(this.val$activity, "android.permission.READ_PHONE_STATE")) {
            ((BaseApplication) this.val$activity.getApplication()).initDeviceId();
        }
        // runStartup comes after initDeviceId, so when the permission is held the device id is set
        // up before startup runs.
        this.this$0.runStartup();
    }

    @Override
    public void onDenied(final String permission) {
        if (PermissionManager.getInstance().hasPermission(this.val$activity, "android.permission.READ_PHONE_STATE")) {
            ((BaseApplication) this.val$activity.getApplication()).initDeviceId();
        }
        this.this$0.runStartup();
    }
}
