package com.ss.android.account.bus.event;

/**
 * A platform authorization has finished.
 */
public class ShareAuthorizeAccountEvent {
}
