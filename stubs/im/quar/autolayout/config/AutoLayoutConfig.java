// Stand-in for AutoLayout (im.quar.autolayout): the design width and the screen, read once at start.
package im.quar.autolayout.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import im.quar.autolayout.ScaleAdapter;
import im.quar.autolayout.utils.ScreenUtils;

public final class AutoLayoutConfig {

    /** Design width in pixels when the manifest names none (meta-data design_width). */
    public static final int DEFAULT_DESIGN_WIDTH = 720;

    private static volatile float sScale = 1f;
    private static volatile boolean sInitialized;

    private AutoLayoutConfig() {
    }

    public static void init(Context context, ScaleAdapter scaleAdapter) {
        int designWidth = DEFAULT_DESIGN_WIDTH;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null && info.metaData.getInt("design_width") > 0) {
                designWidth = info.metaData.getInt("design_width");
            }
        } catch (PackageManager.NameNotFoundException ignored) {
        }
        int width = Math.min(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
        int height = Math.max(ScreenUtils.getScreenWidth(context), ScreenUtils.getScreenHeight(context));
        float scale = width / (float) designWidth;
        if (scaleAdapter != null) {
            scale = scaleAdapter.adapt(scale, width, height);
        }
        sScale = scale;
        sInitialized = true;
    }

    /** Screen pixels per design pixel; 1 until init has run. */
    public static float getScale() {
        return sScale;
    }

    public static boolean isInitialized() {
        return sInitialized;
    }
}
