/*
 * Maps eight camel-case names to view ids from the shared R class, each being the snake-case R
 * entry of the same words, as albumCover is album_cover. findViewById with them needs a layout
 * declaring those ids.
 */
package com.ss.android.ui.res;

/** Resource ids the code reads through ViewIds (generated from its callers). */
public final class ViewIds {
    public static final int albumAuthor = com.ss.android.res.R.id.album_author;
    public static final int albumCount = com.ss.android.res.R.id.album_count;
    public static final int albumCover = com.ss.android.res.R.id.album_cover;
    public static final int albumDate = com.ss.android.res.R.id.album_date;
    public static final int albumIcon = com.ss.android.res.R.id.album_icon;
    public static final int albumRoot = com.ss.android.res.R.id.album_root;
    public static final int albumTag = com.ss.android.res.R.id.album_tag;
    public static final int albumTitle = com.ss.android.res.R.id.album_title;
}
