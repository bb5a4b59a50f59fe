package com.ss.android.common.util;

/**
 * The switch of the debug event mirror (events also sent to a developer host set in the
 * settings): holds the host and whether it is on.
 */
public class EventSender {

    private static final EventSender sInstance = new EventSender();

    private volatile String mHost;
    private volatile boolean mEnabled;

    public static EventSender getInstance() {
        return sInstance;
    }

    public void setHost(String host) {
        mHost = host;
    }

    public void setEnabled(boolean enabled) {
        mEnabled = enabled;
    }
}
