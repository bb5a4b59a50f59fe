/*
 * Resolves each day resource id by building its night entry name in the same type and package,
 * then looking that name up through the application context's Resources. Each answer is cached per
 * id. Every other method forwards to resolve, then either returns the id or loads a color, color
 * state list or drawable from the given context with it.
 */
package com.ss.android.theme;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseIntArray;

import com.ss.android.common.app.BaseApplication;

/**
 * Maps a day resource to its night counterpart: the resource of the same type named with a
 * "_night" suffix. Without such a resource, or in day mode, the id itself is used.
 */
public class ThemeResolver {
    /**
     * Maps each requested id to its resolved id, so repeat calls skip getIdentifier; it is guarded
     * by its own monitor because SparseIntArray is not thread-safe.
     */
    private static final SparseIntArray sNightIds = new SparseIntArray();

    public static int resolve(int resId, boolean nightMode) {
        // Day mode and id 0 return at once and never touch the cache.
        if (!nightMode || resId == 0) {
            return resId;
        }
        synchronized (sNightIds) {
            // -1 marks a cache miss; stored values are resource ids or the input id itself.
            int cached = sNightIds.get(resId, -1);
            if (cached != -1) {
                return cached;
            }
        }
        // Without an application context the id is returned uncached, so a later call can still
        // try the lookup.
        Context context = BaseApplication.getAppContext();
        if (context == null) {
            return resId;
        }
        int nightId = 0;
        try {
            Resources res = context.getResources();
            // A drawable item_bg in the app package becomes a lookup of drawable item_bg_night
            // there; getIdentifier gives 0 when none exists.
            nightId = res.getIdentifier(res.getResourceEntryName(resId) + "_night",
                    res.getResourceTypeName(resId), res.getResourcePackageName(resId));
        } catch (Resources.NotFoundException e) {
            // not an app resource: no night form
        }
        // With no night form the day id is cached, so later calls for it hit the cache.
        int result = nightId != 0 ? nightId : resId;
        synchronized (sNightIds) {
            // The lock is released between the check and this put, so two threads may look up the
            // same id; both store the same result.
            sNightIds.put(resId, result);
        }
        return result;
    }

    public static int getResId(int resId, boolean nightMode) {
        return resolve(resId, nightMode);
    }

    public static int getThemedResId(int resId, boolean nightMode) {
        return resolve(resId, nightMode);
    }

    public static int resolveTheme(int resId, boolean nightMode) {
        return resolve(resId, nightMode);
    }

    public static int resolveThemeRes(int resId, boolean nightMode) {
        return resolve(resId, nightMode);
    }

    public static int resolveResource(int resId, boolean nightMode) {
        return resolve(resId, nightMode);
    }

    public static int resolveRes(int resId, boolean nightMode) {
        return resolve(resId, nightMode);
    }

    public static int resolveColor(int resId, boolean nightMode) {
        return resolve(resId, nightMode);
    }

    public static int getColorRes(int resId, boolean nightMode) {
        return resolve(resId, nightMode);
    }

    public static int getResourceId(int resId, boolean nightMode) {
        return resolve(resId, nightMode);
    }

    public static int getDrawableRes(int resId, boolean nightMode) {
        return resolve(resId, nightMode);
    }

    public static int getColor(Context context, int resId, boolean nightMode) {
        // The single-argument Resources.getColor ignores the context's theme.
        return context.getResources().getColor(resolve(resId, nightMode));
    }

    public static int getThemedColor(Context context, int resId, boolean nightMode) {
        return getColor(context, resId, nightMode);
    }

    public static int resolveColor(Context context, int resId, boolean nightMode) {
        return getColor(context, resId, nightMode);
    }

    public static ColorStateList getColorStateList(Context context, int resId, boolean nightMode) {
        return context.getResources().getColorStateList(resolve(resId, nightMode));
    }

    public static ColorStateList getThemedColorStateList(Context context, int resId, boolean nightMode) {
        return getColorStateList(context, resId, nightMode);
    }

    public static ColorStateList getColorList(Context context, int resId, boolean nightMode) {
        return getColorStateList(context, resId, nightMode);
    }

    public static ColorStateList getTextColor(Context context, int resId, boolean nightMode) {
        return getColorStateList(context, resId, nightMode);
    }

    /**
     * Same name as the int resolve but a different parameter list: this one returns a
     * ColorStateList, not an id.
     */
    public static ColorStateList resolve(Context context, int resId, boolean nightMode) {
        return getColorStateList(context, resId, nightMode);
    }

    public static Drawable getDrawable(Context context, int resId, boolean nightMode) {
        return context.getResources().getDrawable(resolve(resId, nightMode));
    }

    public static Drawable getThemedDrawable(Context context, int resId, boolean nightMode) {
        return getDrawable(context, resId, nightMode);
    }
}
