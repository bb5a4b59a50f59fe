package com.ss.android.account.bus.event;

/**
 * The login screen popped a fragment off its back stack.
 */
public class BackStackEvent {
}
