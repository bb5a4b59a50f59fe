/*
 * Shows toasts from any thread, with the text first and an optional icon after it. Calls off the
 * main thread are posted to a main-looper Handler and calls on it run at once. The plain text
 * overloads build the Toast here against the application context. The icon overloads reorder their
 * arguments and pass them to the utility helper, which takes the icon first. The show and
 * showMessage names forward to the matching showToast overloads.
 */
package com.ss.android.common.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

/**
 * Toasts with the text first and an optional icon after it. (The view helper of the same name in
 * com.bytedance.common.utility takes the icon first.)
 */
public class ToastUtils {

    /**
     * Created on the first call made off the main thread, then reused for every later post.
     */
    private static Handler sMainHandler;

    /**
     * Runs r inline when the caller is already on the main looper, so toasts from UI code are not
     * delayed a frame. Otherwise it posts r. The synchronized block keeps two background threads
     * from each creating a handler.
     */
    private static void runOnMain(Runnable r) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
            return;
        }
        synchronized (ToastUtils.class) {
            if (sMainHandler == null) {
                sMainHandler = new Handler(Looper.getMainLooper());
            }
        }
        sMainHandler.post(r);
    }

    /**
     * Falls back to the given context when getApplicationContext returns null.
     */
    private static Context appContext(Context context) {
        Context app = context.getApplicationContext();
        return app != null ? app : context;
    }

    /** Shows text for the duration (Toast.LENGTH_SHORT, LENGTH_LONG, or milliseconds). */
    public static void showToast(final Context context, final CharSequence text, final int duration) {
        // Null context or empty text shows nothing and posts nothing.
        if (context == null || TextUtils.isEmpty(text)) {
            return;
        }
        runOnMain(new Runnable() {
            @Override
            public void run() {
                // LENGTH_LONG, or any value over 2000 ms, gives a long toast; anything else gives
                // a short one. For example, 3500 is long, while 1500 and LENGTH_SHORT are short.
                int length = duration == Toast.LENGTH_LONG || duration > 2000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
                Toast.makeText(appContext(context), text, length).show();
            }
        });
    }

    public static void showToast(Context context, CharSequence text) {
        showToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * Resource id 0 is ignored. The string is loaded on the calling thread before the post.
     */
    public static void showToast(Context context, int textResId) {
        if (context != null && textResId != 0) {
            showToast(context, context.getString(textResId));
        }
    }

    /** Text with an icon above it; a null icon gives a plain toast. */
    public static void showToast(Context context, CharSequence text, Drawable icon) {
        // Arguments are swapped here because the utility helper takes the icon before the text.
        com.bytedance.common.utility.ToastUtils.showToast(context, icon, text);
    }

    public static void showToast(Context context, int textResId, int iconResId) {
        if (context == null || textResId == 0) {
            return;
        }
        // Unlike the text overload, this one does not check iconResId; it is passed through as
        // given.
        com.bytedance.common.utility.ToastUtils.showToast(context, iconResId, context.getString(textResId));
    }

    public static void show(Context context, int textResId) {
        showToast(context, textResId);
    }

    public static void show(Context context, CharSequence text) {
        showToast(context, text);
    }

    public static void show(Context context, CharSequence text, Drawable icon) {
        showToast(context, text, icon);
    }

    public static void showMessage(Context context, int textResId) {
        showToast(context, textResId);
    }
}
