package com.ss.android.common.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.bytedance.common.utility.ToastUtils;
import com.bytedance.frameworks.registry.SingletonRegistry;

/**
 * Colours an activity's status bar as its {@link ImmersedStatusBarConfig} asks: the bar colour,
 * dark or light icons, and whether the content keeps clear of the bar. The app-wide switch is the
 * {@link Callback} registered in SingletonRegistry.
 */
public class ImmersedStatusBarHelper {

    /** The app-wide switch (the AB settings). */
    public interface Callback {
        boolean isEnableImmersedStatusBar();
    }

    public static class ImmersedStatusBarConfig {
        int statusBarColor;
        boolean fitsSystemWindows = true;
        boolean useLightStatusBar;
        boolean enabled = true;

        /** The bar colour, a colour resource id; 0 leaves the theme's colour. */
        public ImmersedStatusBarConfig setStatusBarColor(int colorResId) {
            statusBarColor = colorResId;
            return this;
        }

        public ImmersedStatusBarConfig setBgColor(int colorResId) {
            return setStatusBarColor(colorResId);
        }

        public ImmersedStatusBarConfig setFitsSystemWindows(boolean fits) {
            fitsSystemWindows = fits;
            return this;
        }

        /** Dark icons and text, for a light bar colour. */
        public ImmersedStatusBarConfig setUseLightStatusBar(boolean light) {
            useLightStatusBar = light;
            return this;
        }

        public ImmersedStatusBarConfig setDarkText(boolean dark) {
            return setUseLightStatusBar(dark);
        }

        public ImmersedStatusBarConfig setEnabled(boolean enabled) {
            this.enabled = enabled;
            return this;
        }
    }

    private final Activity mActivity;
    private final ImmersedStatusBarConfig mConfig;

    public ImmersedStatusBarHelper(Activity activity, ImmersedStatusBarConfig config) {
        mActivity = activity;
        mConfig = config != null ? config : new ImmersedStatusBarConfig();
    }

    /** True when the app lets screens colour their status bar. */
    public static boolean isEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return false;
        }
        Callback callback = SingletonRegistry.get(Callback.class);
        return callback == null || callback.isEnableImmersedStatusBar();
    }

    /** The status bar height in pixels, or in dp when inDp. */
    public static int getStatusBarHeight(Context context, boolean inDp) {
        int px = ToastUtils.getStatusBarHeight(context);
        return inDp ? ToastUtils.pxToDp(context, px) : px;
    }

    private boolean active() {
        return mConfig.enabled && isEnabled();
    }

    /** Applies the configuration; called before the content is set. */
    public void setup() {
        if (!active()) {
            return;
        }
        Window window = mActivity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (mConfig.statusBarColor != 0) {
            setStyle(mConfig.statusBarColor);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            View decor = window.getDecorView();
            int flags = decor.getSystemUiVisibility();
            if (mConfig.useLightStatusBar) {
                flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            }
            decor.setSystemUiVisibility(flags);
        }
    }

    /** Keeps the new content clear of the bar, or lets it run under it. */
    public void onContentChanged() {
        if (!active()) {
            return;
        }
        ViewGroup content = (ViewGroup) mActivity.findViewById(android.R.id.content);
        if (content != null && content.getChildCount() > 0) {
            content.getChildAt(0).setFitsSystemWindows(mConfig.fitsSystemWindows);
        }
    }

    /** Sets the bar colour from a colour resource. */
    public void setStyle(int colorResId) {
        if (!active() || colorResId == 0) {
            return;
        }
        mActivity.getWindow().setStatusBarColor(mActivity.getResources().getColor(colorResId));
    }
}
