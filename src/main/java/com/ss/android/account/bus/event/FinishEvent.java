package com.ss.android.account.bus.event;

/**
 * Asks the login screen to close: with the drawer animation when animate is set, at once otherwise.
 */
public class FinishEvent {
    public final boolean animate;

    public FinishEvent(boolean animate) {
        this.animate = animate;
    }
}
