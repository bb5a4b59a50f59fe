package com.ss.android.common.util;

import com.bytedance.common.utility.Logger;

import org.json.JSONObject;

import java.util.LinkedList;

/** Keeps the latest debug records (ad track urls ...) of a debug build; off in a release build. */
public class LogRecorder {

    private static final int MAX_RECORDS = 100;
    private static final LogRecorder sInstance = new LogRecorder();

    private final LinkedList<JSONObject> mRecords = new LinkedList<JSONObject>();

    public static LogRecorder getInstance() {
        return sInstance;
    }

    public boolean isEnabled() {
        return Logger.debug();
    }

    public synchronized void record(JSONObject data) {
        if (data == null || !isEnabled()) {
            return;
        }
        mRecords.addLast(data);
        while (mRecords.size() > MAX_RECORDS) {
            mRecords.removeFirst();
        }
        Logger.d("LogRecorder", data.toString());
    }
}
