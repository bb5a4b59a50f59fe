package com.ss.android.account.bus.event;

/**
 * The login drawer has closed, so the login screen is gone.
 */
public class DrawerClosedEvent extends LoginCloseEvent {
}
