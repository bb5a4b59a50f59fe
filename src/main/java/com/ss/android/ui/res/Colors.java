/*
 * Exposes six color resource ids from the shared R class. Each field holds only the id; the color
 * itself must be read through Resources.
 */
package com.ss.android.ui.res;

/** Resource ids the code reads through Colors (generated from its callers). */
public final class Colors {
    public static final int albumCount = com.ss.android.res.R.color.album_count;
    public static final int albumIcon = com.ss.android.res.R.color.album_icon;
    public static final int albumSubText = com.ss.android.res.R.color.album_sub_text;
    public static final int albumTag = com.ss.android.res.R.color.album_tag;
    public static final int albumTitle = com.ss.android.res.R.color.album_title;
    public static final int albumTitleSelected = com.ss.android.res.R.color.album_title_selected;
}
