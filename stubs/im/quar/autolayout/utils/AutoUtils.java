// Stand-in for AutoLayout (im.quar.autolayout): scales design pixels to the screen.
package im.quar.autolayout.utils;

import android.view.View;
import android.view.ViewGroup;

import im.quar.autolayout.config.AutoLayoutConfig;

public final class AutoUtils {

    private AutoUtils() {
    }

    /** A design-pixel value in screen pixels; a non-zero value never scales to 0. */
    public static int scaleValue(int value) {
        int scaled = Math.round(value * AutoLayoutConfig.getScale());
        if (scaled == 0 && value != 0) {
            return value > 0 ? 1 : -1;
        }
        return scaled;
    }

    /** Scales the view's own explicit size, margins and padding, read as design pixels. */
    public static void auto(View view) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params != null) {
            if (params.width > 0) {
                params.width = scaleValue(params.width);
            }
            if (params.height > 0) {
                params.height = scaleValue(params.height);
            }
            if (params instanceof ViewGroup.MarginLayoutParams) {
                ViewGroup.MarginLayoutParams mp = (ViewGroup.MarginLayoutParams) params;
                mp.setMargins(scaleValue(mp.leftMargin), scaleValue(mp.topMargin), scaleValue(mp.rightMargin), scaleValue(mp.bottomMargin));
            }
            view.setLayoutParams(params);
        }
        view.setPadding(scaleValue(view.getPaddingLeft()), scaleValue(view.getPaddingTop()),
                scaleValue(view.getPaddingRight()), scaleValue(view.getPaddingBottom()));
    }
}
