package com.ss.android.resources.constants;

/** Resource ids the code reads through ViewIds: the views of the video page's header that its click listener sits on. */
public final class ViewIds {
    public static final int author_avatar = com.ss.android.res.R.id.avatar_image;
    public static final int author_name = com.ss.android.res.R.id.name_text;
    public static final int bury_btn = com.ss.android.res.R.id.bury_layout;
    public static final int digg_btn = com.ss.android.res.R.id.digg_layout;
    public static final int expand_icon = com.ss.android.res.R.id.expand_icon;
    public static final int favor_btn = com.ss.android.res.R.id.favor_btn;
    public static final int more_btn = com.ss.android.res.R.id.more_btn;
    public static final int report_btn = com.ss.android.res.R.id.report_btn;
    public static final int share_btn = com.ss.android.res.R.id.share_btn;
    public static final int subscribe_btn = com.ss.android.res.R.id.subscribe_text;
    public static final int title_container = com.ss.android.res.R.id.video_title;
}
