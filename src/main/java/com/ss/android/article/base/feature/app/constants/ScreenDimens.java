/*
 * Global store of pixel sizes for layout code. It is filled by loadDimens from dimension resources
 * and dp-to-px conversions, and every field reads 0 until that has run with a valid context. The
 * fields are plain mutable statics shared by all callers, and a later call overwrites them all.
 */
package com.ss.android.article.base.feature.app.constants;

import android.content.Context;
import android.content.res.Resources;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.R;

public class ScreenDimens {
    public static int bodyTextSize;
    public static int titleTextSize;

    public static int paddingMedium;

    public static int paddingSmall;

    public static int paddingLarge;

    public static int marginLarge;

    public static int marginSmall;

    public static int iconSize;

    public static int listItemHeight;

    public static int avatarSize;

    public static int buttonHeight;

    public static int dividerHeight;

    public static int cornerRadius;

    public static int strokeWidth;

    public static int spacingSmall;

    public static int spacingLarge;

    public static int actionBarHeight;

    public static int gapSize;

    public static int edgeMarginDp;

    public static int edgeMarginLargeDp;

    // Feed cell sizes in px (loadDimens): the width of a duration badge with text and with only
    // its play icon, and the fixed image size of a small-image cell on tablets.
    public static int BADGE_DEFAULT_WIDTH;
    public static int BADGE_ICON_ONLY_WIDTH;
    public static int TABLET_IMAGE_WIDTH;
    public static int TABLET_IMAGE_HEIGHT;

    /**
     * Holds the context from the last loadDimens call, including a null one.
     */
    private static Context appContext = null;

    public static void loadDimens(Context context) {
        // The context is stored before the null check, so a null argument also clears the
        // previously stored context.
        appContext = context;

        if (appContext == null) {
            return;
        }

        Resources res = appContext.getResources();

        if (res == null) {
            return;
        }

        // Density-only sizes first, so a missing dimen below cannot leave them at 0.
        BADGE_DEFAULT_WIDTH = (int) ToastUtils.dip2Px(context, 48);
        BADGE_ICON_ONLY_WIDTH = (int) ToastUtils.dip2Px(context, 24);
        TABLET_IMAGE_WIDTH = (int) ToastUtils.dip2Px(context, 150);
        TABLET_IMAGE_HEIGHT = (int) ToastUtils.dip2Px(context, 98);

        // Read from dimens.
        try {
            // getDimensionPixelSize returns whole pixels for the current density. If a resource is
            // missing, the exception leaves the fields assigned so far with their new values and
            // the rest unchanged, which is 0 on the first call. That includes the two edge
            // margins, even though they need no resource.
            bodyTextSize = res.getDimensionPixelSize(R.dimen.text_size_body);
            titleTextSize = res.getDimensionPixelSize(R.dimen.style_big_twelve_cut_grey);
            paddingSmall = res.getDimensionPixelSize(R.dimen.padding_small);
            paddingMedium = res.getDimensionPixelSize(R.dimen.padding_medium);
            marginSmall = res.getDimensionPixelSize(R.dimen.margin_small);
            paddingLarge = res.getDimensionPixelSize(R.dimen.padding_large);
            iconSize = res.getDimensionPixelSize(R.dimen.icon_size);
            listItemHeight = res.getDimensionPixelSize(R.dimen.list_item_height);
            avatarSize = res.getDimensionPixelSize(R.dimen.avatar_size);
            buttonHeight = res.getDimensionPixelSize(R.dimen.button_height);
            dividerHeight = res.getDimensionPixelSize(R.dimen.divider_height);
            cornerRadius = res.getDimensionPixelSize(R.dimen.corner_radius);
            marginLarge = res.getDimensionPixelSize(R.dimen.margin_large);
            spacingSmall = res.getDimensionPixelSize(R.dimen.card_spacing_small);
            spacingLarge = res.getDimensionPixelSize(R.dimen.card_spacing_large);
            actionBarHeight = res.getDimensionPixelSize(R.dimen.action_bar_height);
            gapSize = res.getDimensionPixelSize(R.dimen.gap_size);
            strokeWidth = res.getDimensionPixelSize(R.dimen.stroke_width);
            edgeMarginDp = (int) ToastUtils.dip2Px(context, 20);
            edgeMarginLargeDp = (int) ToastUtils.dip2Px(context, 44);
        } catch (Resources.NotFoundException e) {
            // do nothing.
        }
    }
}
