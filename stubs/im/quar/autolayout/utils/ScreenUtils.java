// Stand-in for AutoLayout (im.quar.autolayout): screen sizes.
package im.quar.autolayout.utils;

import android.content.Context;
import android.graphics.Point;
import android.util.DisplayMetrics;

public final class ScreenUtils {

    private ScreenUtils() {
    }

    public static void getScreenSize(Context context, Point out) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        out.set(dm.widthPixels, dm.heightPixels);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    /** The screen's diagonal in inches. */
    public static double getDevicePhysicalSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        double w = dm.widthPixels / (double) dm.xdpi;
        double h = dm.heightPixels / (double) dm.ydpi;
        return Math.sqrt(w * w + h * h);
    }
}
