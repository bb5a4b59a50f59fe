package com.ss.android.resources.constants;

/** Resource ids the code reads through ViewIds (generated from its callers). */
public final class ViewIds {
    public static final int author_avatar = com.ss.android.res.R.id.author_avatar;
    public static final int author_name = com.ss.android.res.R.id.author_name;
    public static final int bury_btn = com.ss.android.res.R.id.bury_btn;
    public static final int digg_btn = com.ss.android.res.R.id.digg_btn;
    public static final int expand_icon = com.ss.android.res.R.id.expand_icon;
    public static final int favor_btn = com.ss.android.res.R.id.favor_btn;
    public static final int more_btn = com.ss.android.res.R.id.more_btn;
    public static final int report_btn = com.ss.android.res.R.id.report_btn;
    public static final int share_btn = com.ss.android.res.R.id.share_btn;
    public static final int subscribe_btn = com.ss.android.res.R.id.subscribe_btn;
    public static final int title_container = com.ss.android.res.R.id.title_container;
}
