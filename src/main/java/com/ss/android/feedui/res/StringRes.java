/*
 * Maps snake_case string resource ids from the shared resource class to camelCase constants, so
 * the feed UI refers to them here.
 */
package com.ss.android.feedui.res;

/** Resource ids the code reads through StringRes (generated from its callers). */
public final class StringRes {
    /**
     * The naming pattern is that downloading_label becomes downloadingLabel; every constant below
     * follows it.
     */
    public static final int downloadingLabel = com.ss.android.res.R.string.downloading_label;
    public static final int downloadingPercentPrefix = com.ss.android.res.R.string.downloading_percent_prefix;
    public static final int failedActionLabel = com.ss.android.res.R.string.failed_action_label;
    public static final int failedLabel = com.ss.android.res.R.string.failed_label;
    public static final int installLabel = com.ss.android.res.R.string.install_label;
    public static final int likeLabel = com.ss.android.res.R.string.like_label;
    public static final int likedLabel = com.ss.android.res.R.string.liked_label;
    public static final int openLabel = com.ss.android.res.R.string.open_label;
    public static final int successLabel = com.ss.android.res.R.string.success_label;
    public static final int waitingActionLabel = com.ss.android.res.R.string.waiting_action_label;
    public static final int waitingLabel = com.ss.android.res.R.string.waiting_label;
    public static final int waitingPercentPrefix = com.ss.android.res.R.string.waiting_percent_prefix;
}
