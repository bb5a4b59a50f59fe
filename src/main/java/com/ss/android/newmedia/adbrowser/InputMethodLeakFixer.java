/*
 * Reflectively detaches the input method manager from a finishing activity, so the manager no
 * longer points at its views. fixLeak acts only when the static switch is on and the activity is
 * finishing. It dismisses the activity's window from the manager and clears its served-view
 * fields. setEnabled flips the switch for all later calls.
 */
package com.ss.android.newmedia.adbrowser;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.IBinder;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class InputMethodLeakFixer {
    private static boolean enabled = true;

    // Clears the InputMethodManager singleton's references to a finishing activity's views.
    public static void fixLeak(Activity activity){

        if (!enabled || activity == null || !activity.isFinishing() ) {
            return;
        }
        try {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);

            Field instanceField = InputMethodManager.class.getDeclaredField("sInstance");
            instanceField.setAccessible(true);
            // Only the process-wide instance is patched; a different manager returned by the
            // activity is left alone.
            if (imm != instanceField.get(null)) {
                return;
            }

            boolean m = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
            // Before Android 6.0 the manager's current root view must belong to this activity;
            // otherwise it is serving another screen and is not touched.
            if (!m) {
                Field rootViewField = InputMethodManager.class.getDeclaredField("mCurRootView");
                rootViewField.setAccessible(true);
                Object rootView = rootViewField.get(imm);
                if ( !(rootView instanceof View) || ((View)rootView).getContext() != activity) {
                    return;
                }
            }
            IBinder windowToken = activity.getWindow().getDecorView().getWindowToken();
            // A detached decor view has no token, so the dismissal is skipped and only the fields
            // are cleared.
            if (windowToken != null) {
                Method windowDismissedMethod = InputMethodManager.class.getDeclaredMethod("windowDismissed", IBinder.class);
                windowDismissedMethod.setAccessible(true);
                windowDismissedMethod.invoke(imm, windowToken);
            }
            if (!m) {
                Method startGettingWindowFocusMethod = InputMethodManager.class.getDeclaredMethod("startGettingWindowFocus", View.class);
                startGettingWindowFocusMethod.setAccessible(true);
                // The null is wrapped in an array so reflection passes one null View argument
                // rather than a null argument list.
                startGettingWindowFocusMethod.invoke(imm, new Object[]{null});
            }
            Field mServedViewField = InputMethodManager.class.getDeclaredField("mServedView");
            mServedViewField.setAccessible(true);
            mServedViewField.set(imm, null);

            Field mNextServedViewField = InputMethodManager.class.getDeclaredField("mNextServedView");
            mNextServedViewField.setAccessible(true);
            mNextServedViewField.set(imm, null);

            com.bytedance.common.utility.Logger.debug("InputMethodManagerUtil", "fix memeory leak done " +activity);
        } catch (Throwable ex) {
            // Hidden members differ between platform versions. A missing one throws and ends the
            // work with only a debug log, keeping whatever was already cleared.
            com.bytedance.common.utility.Logger.debug("InputMethodManagerUtil", "fix memory leak exception: " + ex);
        }
    }

    public static void setEnabled(boolean en) {
        enabled = en;
    }
}
