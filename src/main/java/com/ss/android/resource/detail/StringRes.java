/*
 * Copies seven string resource ids from com.ss.android.res.R.string. Each is an id to pass to
 * Context.getString or setText, not the text itself.
 */
package com.ss.android.resource.detail;

/** Resource ids the code reads through StringRes (generated from its callers). */
public final class StringRes {
    public static final int deleted_title = com.ss.android.res.R.string.deleted_title;
    public static final int detail_not_ready = com.ss.android.res.R.string.detail_not_ready;
    /**
     * The three favor_login_ fields point at separate strings, so each one is resolved on its own.
     */
    public static final int favor_login_cancel = com.ss.android.res.R.string.favor_login_cancel;
    public static final int favor_login_confirm = com.ss.android.res.R.string.favor_login_confirm;
    public static final int favor_login_message = com.ss.android.res.R.string.favor_login_message;
    public static final int favor_success = com.ss.android.res.R.string.favor_success;
    public static final int unfavor_success = com.ss.android.res.R.string.unfavor_success;
}
