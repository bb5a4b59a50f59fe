/*
 * Copies ten dimension resource ids from com.ss.android.res.R.dimen. Each constant holds an id,
 * not a size, so callers must resolve it, for example through Resources.getDimensionPixelSize, to
 * get pixels.
 */
package com.ss.android.res.values;

/** Resource ids the code reads through DimenRes (generated from its callers). */
public final class DimenRes {
    public static final int cardTopMargin = com.ss.android.res.R.dimen.card_top_margin;
    public static final int cellRightMargin = com.ss.android.res.R.dimen.cell_right_margin;
    public static final int infoMarginBottom = com.ss.android.res.R.dimen.info_margin_bottom;
    public static final int infoMarginLeft = com.ss.android.res.R.dimen.info_margin_left;
    public static final int infoMarginRight = com.ss.android.res.R.dimen.info_margin_right;
    public static final int infoMarginTop = com.ss.android.res.R.dimen.info_margin_top;
    /**
     * infoTopMargin and infoMarginTop are separate fields that point at different dimens
     * (info_top_margin and info_margin_top), so they are easy to mix up.
     */
    public static final int infoTopMargin = com.ss.android.res.R.dimen.info_top_margin;
    public static final int secondRightMargin = com.ss.android.res.R.dimen.second_right_margin;
    public static final int sourceMarginRight = com.ss.android.res.R.dimen.source_margin_right;
    public static final int sourceMarginTop = com.ss.android.res.R.dimen.source_margin_top;
}
