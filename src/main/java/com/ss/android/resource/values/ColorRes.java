/*
 * Copies twelve color resource ids from com.ss.android.res.R.color for callers in this package.
 * Each value is an id that must be resolved, for example through Resources.getColor, before it can
 * color text or a background.
 */
package com.ss.android.resource.values;

/** Resource ids the code reads through ColorRes (generated from its callers). */
public final class ColorRes {
    public static final int category_divider = com.ss.android.res.R.color.category_divider;
    public static final int comment_name_text = com.ss.android.res.R.color.comment_name_text;
    /**
     * comment_text and comment_text_read are two distinct color ids, and the caller chooses
     * between them.
     */
    public static final int comment_text = com.ss.android.res.R.color.comment_text;
    public static final int comment_text_read = com.ss.android.res.R.color.comment_text_read;
    public static final int divider = com.ss.android.res.R.color.divider;
    public static final int media_name_text = com.ss.android.res.R.color.media_name_text;
    /**
     * thick_divider, thick_divider_bg and divider are three separate colors. None is derived from
     * another here.
     */
    public static final int thick_divider = com.ss.android.res.R.color.thick_divider;
    public static final int thick_divider_bg = com.ss.android.res.R.color.thick_divider_bg;
    public static final int title_text = com.ss.android.res.R.color.title_text;
    public static final int user_name_text = com.ss.android.res.R.color.user_name_text;
    public static final int video_layout_bg = com.ss.android.res.R.color.video_layout_bg;
    public static final int video_title_text = com.ss.android.res.R.color.video_title_text;
}
