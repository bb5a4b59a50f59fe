package com.ss.android.account.bus.event;

/**
 * A new user logged in: the profile settings step comes next.
 */
public class ProfileSettingsEvent {
}
