package com.bytedance.common.display;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/** Display sizes in pixels. */
public class DisplayUtils {

    /** The display's usable size (without the system bars). */
    public static void getSize(Display display, Point out) {
        if (display != null && out != null) {
            display.getSize(out);
        }
    }

    /** The usable size of the default display. */
    public static void getScreenSize(Context context, Point out) {
        if (context == null || out == null) {
            return;
        }
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm != null) {
            getSize(wm.getDefaultDisplay(), out);
        } else {
            out.set(context.getResources().getDisplayMetrics().widthPixels,
                    context.getResources().getDisplayMetrics().heightPixels);
        }
    }
}
