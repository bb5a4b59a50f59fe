/*
 * Asks the launcher to pin a home-screen shortcut that opens the app's launch activity, with the
 * app's label and icon, when pending is set or force is passed.
 */
package com.ss.android.article.base.imageutil;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.content.pm.ShortcutInfoCompat;
import android.support.v4.content.pm.ShortcutManagerCompat;
import android.support.v4.graphics.drawable.IconCompat;

/**
 * Offers to put the app's shortcut on the home screen, once it is asked for (pending).
 */
public class ShortcutGuide {
    /**
     * Cleared by show before the support check, so each setting yields one attempt at most.
     */
    public static boolean pending;

    public static void show(Activity activity, boolean force) {
        if (activity == null || (!pending && !force)) {
            return;
        }
        pending = false;
        if (!ShortcutManagerCompat.isRequestPinShortcutSupported(activity)) {
            return;
        }
        Intent launch = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
        if (launch == null) {
            return;
        }
        // The action is set explicitly because a shortcut's intent needs one.
        launch.setAction(Intent.ACTION_MAIN);
        CharSequence label = activity.getApplicationInfo().loadLabel(activity.getPackageManager());
        // The fixed id "home" makes repeated requests refer to the same shortcut.
        ShortcutInfoCompat shortcut = new ShortcutInfoCompat.Builder(activity, "home")
                .setShortLabel(label)
                .setIcon(IconCompat.createWithResource(activity, activity.getApplicationInfo().icon))
                .setIntent(launch)
                .build();
        ShortcutManagerCompat.requestPinShortcut(activity, shortcut, null);
    }
}
