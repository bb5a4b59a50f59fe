package com.ss.android.newmedia;

/**
 * How the splash asks a new user to agree before the app starts.
 */
public enum ConfirmWelcomeType {
    /**
     * A full-screen dialog.
     */
    FULL_SCREEN_WELCOME,
    /**
     * A themed alert dialog.
     */
    DIALOG_WELCOME,
    /**
     * No question; agreement is assumed.
     */
    NO_WELCOME
}
