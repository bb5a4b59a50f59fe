package com.ss.android.account.bus.event;

/**
 * The user asked to edit the profile from the login screen.
 */
public class ModifyProfileEvent {
}
