package com.ss.android;

import android.content.Context;

import org.json.JSONObject;

/**
 * Receives the statistics events of code that cannot reach the app's event tracker directly.
 */
public interface StatEventListener {
    void onStatEvent(Context context, String category, String event);

    void onStatEventDetail(Context context, String category, String event, String label, long value, long extValue, JSONObject extJson);

    void onDomainStat(Context context, JSONObject json);

    void onLogWithFlag(JSONObject json, boolean decrypt);
}
