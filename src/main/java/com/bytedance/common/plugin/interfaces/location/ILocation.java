/*
 * A location service a plugin may supply: the last fix's time and data, a freshness check, and a
 * request for a new fix.
 */
package com.bytedance.common.plugin.interfaces.location;

import android.content.Context;

import org.json.JSONObject;

/** The location service a plugin may offer. */
public interface ILocation {
    long getLocTime(Context context);

    JSONObject getLocationData(Context context);

    boolean isDataNew(Context context, long time);

    void tryLocale(Context context, boolean force, boolean save);
}
