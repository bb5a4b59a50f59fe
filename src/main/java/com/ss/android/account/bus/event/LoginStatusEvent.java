package com.ss.android.account.bus.event;

/**
 * Posted when a login finishes; success is false when it ended through a platform authorization
 * rather than the phone form.
 */
public class LoginStatusEvent {
    public final boolean success;

    public LoginStatusEvent(boolean success) {
        this.success = success;
    }
}
