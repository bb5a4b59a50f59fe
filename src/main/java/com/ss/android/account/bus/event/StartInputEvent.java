package com.ss.android.account.bus.event;

/**
 * Whether any field of the login form holds text.
 */
public class StartInputEvent {
    public final boolean inputting;

    public StartInputEvent(boolean inputting) {
        this.inputting = inputting;
    }
}
