package com.ss.android.common.callback;

/** Receives the notifications of one {@link StatTracker.CallbackType}. */
public interface ActionCallback {
    Object onCallback(Object... params);
}
