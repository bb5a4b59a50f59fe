/*
 * Dialog button handler that only records the login_dup_alert_close event under the xiangping
 * label. It does not dismiss the dialog itself.
 */
package com.ss.android.account;

import android.app.Activity;
import android.content.DialogInterface;

import com.ss.android.common.event.AdEventTracker;

final class LoginDupCloseListener implements android.content.DialogInterface.OnClickListener {
    final Activity activity;

    LoginDupCloseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AdEventTracker.trackEvent(activity, "xiangping", "login_dup_alert_close");
    }
}
