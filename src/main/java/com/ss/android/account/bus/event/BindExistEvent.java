package com.ss.android.account.bus.event;

/**
 * The platform being authorized is already bound to another account.
 */
public class BindExistEvent {
}
