package com.ss.android.common.util;

import com.ss.android.common.event.EventExtra;

import org.json.JSONObject;

/** The events of the app's shared libraries go to the listener the app sets in {@link LogUtils}. */
public class EventReporter {

    public interface Listener {
        void onEvent(String category, String label, int value, boolean isAd, JSONObject extJson);

        void onExtraEvent(String category, String label, String userId, EventExtra extra);
    }
}
