/*
 * Keeps each ad's download record in a private SharedPreferences file. The key is the ad id as a
 * decimal string and the value is a JSON object with start_time and spend_time. For example, adId
 * 42 is stored under "42" as {"start_time":…,"spend_time":…}. getRecord reads that entry back, and
 * saveRecord overwrites it or removes it.
 */
package com.ss.android.article.base.feature.download;

import android.content.Context;
import android.content.SharedPreferences;

import com.bytedance.common.utility.prefs.SpEditorUtils;
import com.ss.android.newmedia.BaseApplication;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Remembers, per ad, when the download of its app started and how long it has been running, so
 * that the ad's download events report the time spent.
 */
public class AdDownloadTracker {
    private static final String PREFS = "ad_download_records";

    public static class DownloadRecord {
        public final long adId;
        public long startTime;
        public long spendTime;

        public DownloadRecord(long adId, long startTime, long spendTime) {
            this.adId = adId;
            this.startTime = startTime;
            this.spendTime = spendTime;
        }
    }

    private static SharedPreferences prefs() {
        return BaseApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static DownloadRecord getRecord(long adId) {
        String json = prefs().getString(String.valueOf(adId), null);
        // With no entry for the ad, no record exists and null is returned.
        if (json == null) {
            return null;
        }
        try {
            JSONObject object = new JSONObject(json);
            // optLong gives 0 for a missing field, so a stored object without spend_time reads
            // back as spendTime 0.
            return new DownloadRecord(adId, object.optLong("start_time"), object.optLong("spend_time"));
        } catch (JSONException e) {
            // An entry that no longer parses as JSON is treated like a missing one.
            return null;
        }
    }

    /**
     * Keeps the record; a finished download's record (done true) is dropped instead.
     */
    public static void saveRecord(DownloadRecord record, boolean done) {
        if (record == null) {
            return;
        }
        SharedPreferences.Editor editor = prefs().edit();
        if (done) {
            editor.remove(String.valueOf(record.adId));
        } else {
            try {
                JSONObject object = new JSONObject();
                object.put("start_time", record.startTime);
                object.put("spend_time", record.spendTime);
                editor.putString(String.valueOf(record.adId), object.toString());
            } catch (JSONException e) {
                // On a JSON error the editor is dropped and nothing is written, so the old entry
                // stays.
                return;
            }
        }
        // Each call applies one change: either the removal or the new JSON replacing the old
        // value.
        SpEditorUtils.apply(editor);
    }
}
