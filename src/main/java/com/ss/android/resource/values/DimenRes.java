/*
 * Copies sixteen dimension resource ids from com.ss.android.res.R.dimen. Each holds an id, not a
 * size, so callers resolve it through Resources, for example getDimensionPixelSize, to get pixels
 * for margins and padding.
 */
package com.ss.android.resource.values;

/** Resource ids the code reads through DimenRes (generated from its callers). */
public final class DimenRes {
    public static final int bar_padding_bottom = com.ss.android.res.R.dimen.bar_padding_bottom;
    /**
     * bar_padding_bottom and bar_padding_bottom_small are separate dimens, and the caller picks
     * one.
     */
    public static final int bar_padding_bottom_small = com.ss.android.res.R.dimen.bar_padding_bottom_small;
    public static final int cell_horizontal_margin = com.ss.android.res.R.dimen.cell_horizontal_margin;
    public static final int comment_padding = com.ss.android.res.R.dimen.comment_padding;
    public static final int comment_padding_bottom = com.ss.android.res.R.dimen.comment_padding_bottom;
    /**
     * comment_padding_bottom_compact is its own dimen beside comment_padding_bottom, not a value
     * computed from it.
     */
    public static final int comment_padding_bottom_compact = com.ss.android.res.R.dimen.comment_padding_bottom_compact;
    public static final int comment_top_margin = com.ss.android.res.R.dimen.comment_top_margin;
    public static final int extra_layout_bottom_margin = com.ss.android.res.R.dimen.extra_layout_bottom_margin;
    /**
     * image_pattern_width and image_pattern_height are separate ids, so any aspect ratio between
     * them is set by the dimen resources, not by code.
     */
    public static final int image_pattern_height = com.ss.android.res.R.dimen.image_pattern_height;
    public static final int image_pattern_width = com.ss.android.res.R.dimen.image_pattern_width;
    public static final int image_row_padding = com.ss.android.res.R.dimen.image_row_padding;
    public static final int info_bottom_margin = com.ss.android.res.R.dimen.info_bottom_margin;
    public static final int info_top_margin = com.ss.android.res.R.dimen.info_top_margin;
    /**
     * info_top_margin_recycled is a dimen distinct from info_top_margin. info_top_margin here is
     * the same R.dimen id as res.values.DimenRes.infoTopMargin.
     */
    public static final int info_top_margin_recycled = com.ss.android.res.R.dimen.info_top_margin_recycled;
    public static final int title_top_margin = com.ss.android.res.R.dimen.title_top_margin;
    public static final int video_layout_top_margin = com.ss.android.res.R.dimen.video_layout_top_margin;
}
