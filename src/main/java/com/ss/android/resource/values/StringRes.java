/*
 * Copies twenty-five string resource ids from com.ss.android.res.R.string for callers in this
 * package. Each value is an id to resolve with Context.getString or to pass to setText, not the
 * text itself.
 */
package com.ss.android.resource.values;

/** Resource ids the code reads through StringRes (generated from its callers). */
public final class StringRes {
    public static final int already_bury = com.ss.android.res.R.string.already_bury;
    public static final int already_digg = com.ss.android.res.R.string.already_digg;
    /**
     * comment_count_suffix, digg_count_suffix and play_count_suffix are separate strings. Joining
     * one to a number is left to the caller.
     */
    public static final int comment_count_suffix = com.ss.android.res.R.string.comment_count_suffix;
    public static final int digg_count_suffix = com.ss.android.res.R.string.digg_count_suffix;
    public static final int favorite_prefix = com.ss.android.res.R.string.favorite_prefix;
    public static final int followed_brand_label = com.ss.android.res.R.string.followed_brand_label;
    public static final int followed_user_label = com.ss.android.res.R.string.followed_user_label;
    public static final int labeled_video_text = com.ss.android.res.R.string.labeled_video_text;
    /**
     * like and liked are two distinct strings, as are like_success and unlike_success. None is
     * derived from another here.
     */
    public static final int like = com.ss.android.res.R.string.like;
    public static final int like_success = com.ss.android.res.R.string.like_success;
    public static final int liked = com.ss.android.res.R.string.liked;
    /**
     * net_alert_cancel, net_alert_continue and net_alert_message are three separate ids, each
     * resolved on its own.
     */
    public static final int net_alert_cancel = com.ss.android.res.R.string.net_alert_cancel;
    public static final int net_alert_continue = com.ss.android.res.R.string.net_alert_continue;
    public static final int net_alert_message = com.ss.android.res.R.string.net_alert_message;
    public static final int network_unavailable = com.ss.android.res.R.string.network_unavailable;
    public static final int play_count_suffix = com.ss.android.res.R.string.play_count_suffix;
    /**
     * push_guide_title, push_guide_content and push_guide_open are string ids. IdRes in this
     * package holds the push_guide_ images as drawable ids.
     */
    public static final int push_guide_content = com.ss.android.res.R.string.push_guide_content;
    public static final int push_guide_open = com.ss.android.res.R.string.push_guide_open;
    public static final int push_guide_title = com.ss.android.res.R.string.push_guide_title;
    public static final int repost_prefix = com.ss.android.res.R.string.repost_prefix;
    public static final int reposted_label = com.ss.android.res.R.string.reposted_label;
    public static final int share_default_title = com.ss.android.res.R.string.share_default_title;
    /**
     * subscribe_success and unsubscribe_success are two separate ids.
     */
    public static final int subscribe_success = com.ss.android.res.R.string.subscribe_success;
    public static final int unlike_success = com.ss.android.res.R.string.unlike_success;
    public static final int unsubscribe_success = com.ss.android.res.R.string.unsubscribe_success;
}
