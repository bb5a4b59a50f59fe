package com.ss.android.newmedia.message;

/**
 * Handed to the OPPO push settings at start-up; the push SDK that would call it is not here.
 */
public class PushNotifier {
}
