package com.ss.android.common.event;

import org.json.JSONObject;

/**
 * Extra fields that go with an event report.
 */
public class EventExtra {
    public JSONObject params;
}
