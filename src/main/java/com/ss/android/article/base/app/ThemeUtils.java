/*
 * Applies day or night resources to views according to AppData's night-mode flag, resolving each
 * drawable and color through ThemeResolver. getNightModeDrawable and getDefaultBackgroundDrawable
 * choose the title and page backgrounds, and setThemedImage and setTabStripTheme push resources
 * onto views. The flag is read again on each call and nothing is cached, so views only change when
 * these methods are called again after a mode switch.
 */
package com.ss.android.article.base.app;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.ss.android.article.base.R;
import com.ss.android.article.base.feature.category.activity.CategoryTabStrip;
import com.ss.android.theme.ThemeResolver;

public class ThemeUtils {
    /**
     * Picks the night or day title drawable by the night-mode flag and resolves it with
     * AppData's isSystemDialogEnabled flag.
     */
    public static Drawable getNightModeDrawable(Context context) {
        return AppData.getInstance3().isNightMode() ?
                ThemeResolver.getDrawable(context, R.drawable.title_bg_night,
                        AppData.getInstance3().isSystemDialogEnabled()) :
                ThemeResolver.getDrawable(context, R.drawable.title_bg,
                        AppData.getInstance3().isSystemDialogEnabled());
    }

    /**
     * Does nothing unless ctx is non-null and the view really is an ImageView. The page background
     * is set as the view's image, not as its background.
     */
    public static void setThemedImage(Context ctx, View imageView) {
        if (ctx == null || !(imageView instanceof ImageView)) {
            return;
        }
        Drawable drawable = getDefaultBackgroundDrawable(ctx);
        ((ImageView) imageView).setImageDrawable(drawable);
    }

    /**
     * A null strip or context aborts the whole call, while a null wrapper or divider is simply
     * skipped. Night mode forces the Dark style and day mode restores defaultStyle, so the caller
     * decides the day look of the strip.
     */
    public static void setTabStripTheme(Context ctx, View wrapper,
                                        CategoryTabStrip categoryTabStrip, View divider, CategoryTabStrip.Style defaultStyle) {
        if (categoryTabStrip == null || ctx == null) {
            return;
        }
        if (AppData.getInstance3().isNightMode()) {
            if (wrapper != null) {
                wrapper.setBackgroundDrawable(ThemeUtils.getNightModeDrawable(ctx));
            }
            categoryTabStrip.setBackgroundColor(ThemeResolver.getColor(ctx, R.color.night_bg,
                    AppData.getInstance3().isSystemDialogEnabled()));
            categoryTabStrip.setStyle(CategoryTabStrip.Style.Dark);
            if (divider != null) {
                divider.setBackgroundDrawable(ThemeResolver.getDrawable(ctx, R.drawable.divider_bg_night,
                        AppData.getInstance3().isSystemDialogEnabled()));
            }
        } else {
            // In day mode the wrapper and strip get their day backgrounds back, and the caller's
            // style and the day divider are applied.
            if (wrapper != null) {
                // With the night flag false, getNightModeDrawable reads the flag again and returns
                // title_bg, so the wrapper gets the day title background.
                wrapper.setBackgroundDrawable(ThemeUtils.getNightModeDrawable(ctx));
            }
            categoryTabStrip.setBackgroundColor(ThemeResolver.getColor(ctx, R.color.main_background,
                    AppData.getInstance3().isSystemDialogEnabled()));
            categoryTabStrip.setStyle(defaultStyle);
            if (divider != null) {
                divider.setBackgroundDrawable(ThemeResolver.getDrawable(ctx, R.drawable.divider_bg,
                        AppData.getInstance3().isSystemDialogEnabled()));
            }
        }
    }

    /**
     * Reads AppData's night flag, the same one the other methods here use.
     */
    public static boolean isNightMode() {
        return AppData.getInstance3().isNightMode();
    }

    /**
     * Chooses bg_night or bg_color by the night flag; setThemedImage relies on this for image
     * views.
     */
    public static Drawable getDefaultBackgroundDrawable(Context ctx) {
        return AppData.getInstance3().isNightMode() ? ThemeResolver
                .getDrawable(ctx, R.drawable.bg_night,
                        AppData.getInstance3().isSystemDialogEnabled()) : ThemeResolver
                .getDrawable(ctx, R.drawable.bg_color,
                        AppData.getInstance3().isSystemDialogEnabled());
    }
}
