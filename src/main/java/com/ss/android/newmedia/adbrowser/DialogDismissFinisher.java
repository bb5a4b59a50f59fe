/*
 * Dialog callback that finishes the activity on dismiss, but only if the host asks for it, has not
 * been marked dismissed, and the activity is not already finishing. Cancel and show do nothing.
 */
package com.ss.android.newmedia.adbrowser;

import android.app.Activity;
import android.content.DialogInterface;

class DialogDismissFinisher implements DialogCallback {
    final BrowserFactory host;
    final Activity activity;

    DialogDismissFinisher(BrowserFactory h, Activity a) {
        host = h;
        activity = a;
    }

    public void onCancel(DialogInterface dialog) {
    }

    public void onDismiss(DialogInterface dialog) {
        if (host.finishOnDismiss && !host.dismissed && !activity.isFinishing()) {
            activity.finish();
        }
    }

    public void onShow(DialogInterface dialog) {
    }
}
