/*
 * Result callback that, on grant, reads the device id, puts the device into one of 100 buckets and
 * logs a shortcut_dialog event with a group number from 1 to 4. It then adds a shortcut for the
 * app's package and moves on with showSplashOrGoMain. On denial it does only the last two steps.
 */
package com.ss.android.newmedia.activity;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.common.app.permission.PermissionResultCallback;
import com.ss.android.common.util.IntentUtils;

import java.util.Random;

class ShortcutDialogPermission extends PermissionResultCallback {
    final Context val$context;
    final AbsSplashActivity this$0;

    ShortcutDialogPermission(final AbsSplashActivity absSplashActivity, final Context context) {
        this.this$0 = absSplashActivity;
        this.val$context = context;
    }

    @Override
    public void onGranted() {
        final String deviceId = ((TelephonyManager) this.this$0.getSystemService("phone")).getDeviceId();
        // This generator is seeded from the current time and is used only when the device id is
        // empty or cannot be parsed; the bucket it gives is in 0..99.
        final Random random = new Random(System.currentTimeMillis());
        int bucket;
        if (StringUtils.isEmpty(deviceId)) {
            bucket = random.nextInt(100);
        } else {
            // bucket from the last two digits of the device id
            try {
                // Parses the last two characters, or the whole id if it is shorter. For example,
                // an id ending in 42 gives bucket 42, while a non-numeric ending throws and falls
                // back to a random bucket.
                bucket = Integer.parseInt(deviceId.substring(deviceId.length() - 2 < 0 ? 0 : deviceId.length() - 2)) % 100;
            } catch (Exception ex) {
                ex.printStackTrace();
                bucket = random.nextInt(100);
            }
        }
        long n2;
        String s;
        // Buckets 0-24 and 25-49 log show_dialog with groups 1 and 2, and buckets 50-74 and 75-99
        // log hide_dialog with groups 3 and 4. For example, bucket 42 gives show_dialog with group
        // 2.
        if (bucket < 25) {
            n2 = 1L;
            s = "show_dialog";
        } else if (bucket < 50) {
            n2 = 2L;
            s = "show_dialog";
        } else if (bucket < 75) {
            n2 = 3L;
            s = "hide_dialog";
        } else {
            n2 = 4L;
            s = "hide_dialog";
        }
        this.this$0.postEvent("shortcut_dialog", s, n2);
        // The show groups, with buckets below 50, also log a click_confirm event before the
        // shortcut; if anything in that block throws, showSplashOrGoMain still runs.
        if (bucket >= 50) {
            IntentUtils.addShortcut(this.val$context, this.val$context.getPackageName());
            this.this$0.showSplashOrGoMain();
        } else {
            try {
                this.this$0.postEvent("shortcut_dialog", "click_confirm", n2);
                IntentUtils.addShortcut(this.val$context, this.val$context.getPackageName());
                this.this$0.showSplashOrGoMain();
            } catch (Exception ex2) {
                this.this$0.showSplashOrGoMain();
            }
        }
    }

    @Override
    public void onDenied(final String s) {
        IntentUtils.addShortcut(this.val$context, this.val$context.getPackageName());
        this.this$0.showSplashOrGoMain();
    }
}
