package com.ss.android.newmedia;

import com.ss.android.common.callback.StatTracker.CallbackType;

/**
 * Callback events of the updates pages.
 */
public class CallbackTypes {
    /**
     * A comment under an update was added or deleted.
     */
    public static final CallbackType UPDATE_COMMENT_CHANGED = new CallbackType("TYPE_UPDATE_COMMENT_CHANGED");
}
