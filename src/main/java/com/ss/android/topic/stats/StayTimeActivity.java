/*
 * Tracks how long the activity was on screen and reports it with tracking events built from the
 * launching intent's extras. Each onResume to onPause interval is added to stayDuration, and
 * onDestroy reports that total along with the wall time since creation or the last new intent.
 * getStatParams rebuilds the event parameters from the current intent on each call.
 */
package com.ss.android.topic.stats;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.common.utility.Logger;

import com.ss.android.common.event.AdEventTracker;
import com.ss.android.topic.activity.TopicActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class StayTimeActivity extends TopicActivity {
    /**
     * Set in onResume and read in onPause to measure one visible interval in milliseconds.
     */
    private long resumeTime;
    private long startTime;
    /**
     * Sum of visible intervals in milliseconds, cleared after each report.
     */
    private long stayDuration;

    /**
     * ext_value2 holds wall time since startTime, paused time included, while stayDuration counts
     * only resumed time. Example: visible 2000 ms then 1500 ms gives 3500, over 3000, so both
     * events are sent.
     */
    private void reportStayTime() {
        JSONObject json = getStatParams();
        long duration = System.currentTimeMillis() - startTime;
        try {
            json.put("ext_value2", duration);
        } catch (JSONException e) {
            // ignore
        }

        AdEventTracker.onEvent(this, getPageName(), "stay_page", getPageValue(), stayDuration, json);
        if (stayDuration > 3000) {
            AdEventTracker.onEvent(this, "stay_page", getEnterFrom(), getPageValue(), stayDuration, json);
        }

        stayDuration = 0;
    }


    /**
     * A non-empty gd_ext_json extra is parsed whole; otherwise only enter_from is copied. A parse
     * failure gives an empty object, so the result is never null and is a new object on every
     * call.
     */
    public JSONObject getStatParams() {
        JSONObject json = null;
        try {
            if (getIntent() == null) {
                json = new JSONObject();
            } else {
                Intent intent = getIntent();
                String extJson = intent.getStringExtra("gd_ext_json");
                if (!TextUtils.isEmpty(extJson)) {
                    json = new JSONObject(extJson);
                } else {
                    json = new JSONObject();
                    json.put("enter_from", intent.getStringExtra("enter_from"));
                }
            }
        } catch (Exception e) {
            if (Logger.debug()) {
                e.printStackTrace();
            }
            json = null;
        }

        if (json == null) {
            json = new JSONObject();
        }
        return json;
    }

    public String getEnterFrom() {
        JSONObject json = getStatParams();
        if (json != null) {
            // Gives "unknown" when enter_from is missing from the parameters.
            return json.optString("enter_from", "unknown");
        }
        return "unknown";
    }

    /**
     * Subclasses override these two to name the page and its value in every event.
     */
    protected String getPageName() {
        return "unknown";
    }

    protected long getPageValue() {
        return 0;
    }

    protected void reportEnter() {
        AdEventTracker.onEvent(this, getPageName(), "enter", getPageValue(), 0, getStatParams());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Start of the wall-clock span that reportStayTime puts in ext_value2.
        startTime = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Runs after the last onPause, so stayDuration already includes the final visible
        // interval.
        reportStayTime();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Takes the new intent's parameters and restarts the wall clock for it; stayDuration keeps
        // accumulating.
        setIntent(intent);
        startTime = System.currentTimeMillis();
        AdEventTracker.onEvent(this, getPageName(), "enter", getPageValue(), 0, getStatParams());
        super.onNewIntent(intent);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Adds the interval since the matching onResume.
        stayDuration += System.currentTimeMillis() - resumeTime;
    }

    @Override
    public void onResume() {
        super.onResume();
        resumeTime = System.currentTimeMillis();
    }

}
