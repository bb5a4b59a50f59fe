package com.ss.android.account.bus.event;

/**
 * A login fragment asks the screen to go back.
 */
public class RequestBackEvent {
}
