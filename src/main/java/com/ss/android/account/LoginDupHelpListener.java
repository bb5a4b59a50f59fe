/*
 * Dialog button handler that asks the callback delegate for an authorize intent, passing
 * forceLogin as the isForLogin flag. It starts the activity and records the login_dup_alert_help
 * event only when an intent comes back, which needs an installed delegate that returns one.
 */
package com.ss.android.account;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;

import com.ss.android.common.event.AdEventTracker;

final class LoginDupHelpListener implements android.content.DialogInterface.OnClickListener {
    final Activity activity;
    final boolean forceLogin;

    LoginDupHelpListener(Activity activity, boolean forceLogin) {
        this.activity = activity;
        this.forceLogin = forceLogin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = AccountCallbackDelegate.getInstance().getAuthorizeIntent(activity, forceLogin);
        if(intent != null) {
            activity.startActivity(intent);
            AdEventTracker.trackEvent(activity, "xiangping", "login_dup_alert_help");
        }
    }
}
