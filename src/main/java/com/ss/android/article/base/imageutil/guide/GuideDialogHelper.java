package com.ss.android.article.base.imageutil.guide;

import android.app.Activity;
import android.app.AlertDialog;
import android.text.TextUtils;

/**
 * A one-time guide message: something (a setting from the server, a first launch) schedules it
 * with setPending; the next resumed activity shows it once (AppData.onActivityResumed asks
 * shouldShow, then show).
 */
public final class GuideDialogHelper {
    private static String pendingTitle;
    private static String pendingMessage;

    private GuideDialogHelper() {
    }

    public static synchronized void setPending(String title, String message) {
        pendingTitle = title;
        pendingMessage = message;
    }

    public static synchronized boolean shouldShow() {
        return !TextUtils.isEmpty(pendingMessage);
    }

    public static synchronized void show(Activity activity) {
        if (activity == null || activity.isFinishing() || TextUtils.isEmpty(pendingMessage)) {
            return;
        }
        String title = pendingTitle;
        String message = pendingMessage;
        pendingTitle = null;
        pendingMessage = null;
        new AlertDialog.Builder(activity)
                .setTitle(title)
                .setMessage(message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
