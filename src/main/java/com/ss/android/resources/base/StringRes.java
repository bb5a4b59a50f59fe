/*
 * Gives callers eight string resource ids from the shared R class under camel-case names. Each
 * value is only an id, so text comes from resolving it through a Context or Resources.
 */
package com.ss.android.resources.base;

/** Resource ids the code reads through StringRes (generated from its callers). */
public final class StringRes {
    /**
     * Complete and failed have both a label and a status id; downloading, ready and waiting have
     * only a label; active has only a status.
     */
    public static final int activeStatus = com.ss.android.res.R.string.active_status;
    public static final int completeLabel = com.ss.android.res.R.string.complete_label;
    public static final int completeStatus = com.ss.android.res.R.string.complete_status;
    public static final int downloadingLabel = com.ss.android.res.R.string.downloading_label;
    public static final int failedLabel = com.ss.android.res.R.string.failed_label;
    public static final int failedStatus = com.ss.android.res.R.string.failed_status;
    public static final int readyLabel = com.ss.android.res.R.string.ready_label;
    public static final int waitingLabel = com.ss.android.res.R.string.waiting_label;
}
