package com.ss.android.account.bus.event;

/**
 * The login screen was closed.
 */
public class LoginCloseEvent {
}
