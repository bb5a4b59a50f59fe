/*
 * Holds only constants: resource ids for the toast icons and message strings of follow and block
 * actions. Callers take an icon from ToastType and a text from ToastMessage.
 */
package com.ss.android.account;

/**
 * The icons and texts of the relation toasts.
 */
public class LoadTaskCallback {

    public static final class ToastType {
        /**
         * These are R ids, not drawables or strings; callers resolve them through resources.
         */
        public static final int TIP = R.drawable.toast_icon;
        public static final int SUCCESS = R.drawable.account_toast_success;
    }

    public static final class ToastMessage {
        public static final int NO_NETWORK = R.string.error_no_network;
        public static final int FOLLOW_SUCCESS = R.string.relation_follow_success;
        public static final int UNFOLLOW_SUCCESS = R.string.relation_unfollow_success;
        public static final int BLOCK_SUCCESS = R.string.relation_block_success;
        public static final int UNBLOCK_SUCCESS = R.string.relation_unblock_success;
        public static final int BLOCKING = R.string.relation_blocking;
        public static final int BLOCKED = R.string.relation_blocked;
        public static final int GENERIC_FAILURE = R.string.relation_failure;
    }
}
