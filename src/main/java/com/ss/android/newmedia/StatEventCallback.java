/*
 * Routes the statistics callbacks registered in initAppLog: plain, detailed and domain-stat events
 * go to AdEventTracker, and JSON logs with a decrypt flag go to AppLog. Every argument is passed
 * straight through.
 */
package com.ss.android.newmedia;

import android.content.Context;

import com.ss.android.StatEventListener;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.AdEventTracker;

import org.json.JSONObject;

class StatEventCallback implements StatEventListener {
    final BaseApplication app;

    StatEventCallback(BaseApplication baseApplication) {
        this.app = baseApplication;
    }

    @Override
    public void onStatEvent(Context context, String category, String event) {
        AdEventTracker.trackEvent(context, category, event);
    }

    @Override
    public void onStatEventDetail(Context context, String category, String event, String label, long value, long extValue, JSONObject extJson) {
        AdEventTracker.trackEventDetail(context, category, event, label, value, extValue, extJson);
    }

    @Override
    public void onDomainStat(Context context, JSONObject json) {
        // Domain stats are reported as a JSON event under get_domain_stat, with an empty string
        // and zeros in the other slots.
        AdEventTracker.trackEventJson(context, "get_domain_stat", "", 0L, 0L, json);
    }

    @Override
    public void onLogWithFlag(JSONObject json, boolean decrypt) {
        // The decrypt flag is passed through to AppLog with the JSON object.
        AppLog.logJson(json, decrypt);
    }
}
