/*
 * Copies five drawable resource ids from com.ss.android.res.R.drawable. Callers resolve them to
 * images, for example through Resources.getDrawable or a view's setImageResource.
 */
package com.ss.android.resource.detail;

/** Resource ids the code reads through DrawableRes2 (generated from its callers). */
public final class DrawableRes2 {
    public static final int address_cancel_icon = com.ss.android.res.R.drawable.address_cancel_icon;
    public static final int address_clear_icon = com.ss.android.res.R.drawable.address_clear_icon;
    public static final int address_dialog_bg = com.ss.android.res.R.drawable.address_dialog_bg;
    public static final int address_divider_bg = com.ss.android.res.R.drawable.address_divider_bg;
    public static final int favor_toast_icon = com.ss.android.res.R.drawable.favor_toast_icon;
}
