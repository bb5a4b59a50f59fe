/*
 * Copies eighteen resource ids from com.ss.android.res.R into one class. Fifteen are drawable ids,
 * and three (item_flag, item_position and verified_icon) are view ids from R.id, so check each
 * field's resource type before use.
 */
package com.ss.android.resource.values;

/** Resource ids the code reads through IdRes (generated from its callers). */
public final class IdRes {
    public static final int ad_source_icon = com.ss.android.res.R.drawable.ad_source_icon;
    public static final int bury_icon = com.ss.android.res.R.drawable.bury_icon;
    public static final int bury_selected_icon = com.ss.android.res.R.drawable.bury_selected_icon;
    public static final int comment_bg = com.ss.android.res.R.drawable.comment_bg;
    /**
     * item_flag and item_position are R.id values, so they name view ids rather than images.
     */
    public static final int item_flag = com.ss.android.res.R.id.item_flag;
    public static final int item_position = com.ss.android.res.R.id.item_position;
    public static final int label_bg = com.ss.android.res.R.drawable.label_bg;
    public static final int labeled_play_icon = com.ss.android.res.R.drawable.labeled_play_icon;
    public static final int labeled_video_icon = com.ss.android.res.R.drawable.labeled_video_icon;
    public static final int more_icon = com.ss.android.res.R.drawable.more_icon;
    public static final int play_icon = com.ss.android.res.R.drawable.play_icon;
    public static final int push_guide_image = com.ss.android.res.R.drawable.push_guide_image;
    public static final int push_guide_notify_image = com.ss.android.res.R.drawable.push_guide_notify_image;
    public static final int share_icon = com.ss.android.res.R.drawable.share_icon;
    public static final int subscribe_toast_icon = com.ss.android.res.R.drawable.subscribe_toast_icon;
    /**
     * toast_icon holds the same R.drawable.toast_icon id as res.values.IdRes.toast_icon.
     */
    public static final int toast_icon = com.ss.android.res.R.drawable.toast_icon;
    /**
     * Despite its name, verified_icon comes from R.id, not R.drawable, so it is a view id and not
     * an image.
     */
    public static final int verified_icon = com.ss.android.res.R.id.verified_icon;
    public static final int video_duration_icon = com.ss.android.res.R.drawable.video_duration_icon;
}
