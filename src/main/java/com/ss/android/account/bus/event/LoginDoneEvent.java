package com.ss.android.account.bus.event;

/**
 * The login flow has finished; the login screen closes as on an animated FinishEvent.
 */
public class LoginDoneEvent extends FinishEvent {
    public LoginDoneEvent() {
        super(true);
    }
}
