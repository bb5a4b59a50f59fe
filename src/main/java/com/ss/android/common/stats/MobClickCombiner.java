package com.ss.android.common.stats;

import android.content.Context;

import com.ss.android.common.event.AdEventTracker;

/**
 * The statistics call in its boxed-argument form; it records the same event as AdEventTracker.
 */
public class MobClickCombiner {
    public static void onMobV3(Context context, Integer extValue, String tag, Long value, String label) {
        AdEventTracker.onEvent(context, tag, label, value != null ? value : 0L, extValue != null ? extValue : 0L);
    }
}
