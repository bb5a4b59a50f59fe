/*
 * Throttles and sends location uploads. tryLocate refreshes the shared LocationProvider, takes its
 * address and posts it from a new thread. The server's answer sets the location id and is passed
 * on the main thread to the app data, if that implements LocateChangeListener. upload and cancel
 * later send the user's choice with that stored id, so they rely on an earlier answer having set
 * it.
 */
package com.ss.android.common.location;

import android.content.Context;
import android.location.Address;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.ApiUrls;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.NameValuePair;
import com.ss.android.newmedia.MediaAppData;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sends the device's location to the server at most once per upload interval. The server may
 * answer that the user's city changed; the app data (a LocateChangeListener) then decides what to
 * show. The user's answer is sent back: the chosen city, or a cancel.
 */
public class LocationUploader {
    private static LocationUploader sInstance;
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private boolean uploadEnabled = true;
    private long uploadIntervalMs = 10 * 60 * 1000L;
    private volatile long lastLocateTime;
    /**
     * Empty until a server answer arrives. It is volatile because the upload thread writes it
     * while upload and cancel read it from other threads.
     */
    private volatile String locationId = "";

    private LocationUploader(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationUploader getInstance(Context context) {
        // one per application object (a new one, as tests make, starts afresh)
        Context app = context.getApplicationContext();
        if (sInstance == null || (app instanceof android.app.Application
                && sInstance.context instanceof android.app.Application && sInstance.context != app)) {
            sInstance = new LocationUploader(context);
        }
        return sInstance;
    }

    public long getLastLocateTime() {
        return lastLocateTime;
    }

    /**
     * Flags and the upload interval (seconds) from the server settings.
     */
    public void updateConfig(Bundle config) {
        // A missing flag keeps the current value rather than resetting it.
        uploadEnabled = config.getBoolean("is_sys_locale_upload", uploadEnabled);
        int interval = config.getInt("locale_upload_interval", 0);
        if (interval > 0) {
            // Multiplied as a long; for example, 1800 seconds gives 1800000 ms. A missing or
            // non-positive value keeps the current interval.
            uploadIntervalMs = interval * 1000L;
        }
    }

    public void tryLocate() {
        long now = System.currentTimeMillis();
        // lastLocateTime starts at 0, so the first call passes the interval check; later calls
        // wait the full upload interval.
        if (!uploadEnabled || now - lastLocateTime < uploadIntervalMs || !NetworkUtils.isNetworkAvailable(context)) {
            return;
        }
        LocationProvider provider = LocationProvider.getInstance(context);
        // The provider has its own locate interval, so the address read next may come from an
        // earlier refresh.
        provider.tryRefreshLocation();
        final Address address = provider.getAddress();
        if (address == null) {
            return;
        }
        // Stamped only once an address exists, so a call that found none lets the next call try
        // again. It is set before the upload runs, so a failed upload still waits out the
        // interval.
        lastLocateTime = now;
        new Thread("LocationUploader") {
            @Override
            public void run() {
                submit(address);
            }
        }.start();
    }

    private void submit(Address address) {
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new NameValuePair("latitude", String.valueOf(address.getLatitude())));
            params.add(new NameValuePair("longitude", String.valueOf(address.getLongitude())));
            if (address.getLocality() != null) {
                params.add(new NameValuePair("city", address.getLocality()));
            }
            String response = NetworkUtils.requestPost(10240, ApiUrls.LOCATION_SUBMIT_PATH, params);
            // A null response, or one without a data object, ends here without changing
            // locationId; malformed JSON throws into the catch below.
            JSONObject data = response == null ? null : new JSONObject(response).optJSONObject("data");
            if (data == null) {
                return;
            }
            // optString and optInt give "" and 0 for missing fields, so an answer without loc_id
            // clears the stored id.
            locationId = data.optString("loc_id");
            final int action = data.optInt("action");
            final String city = data.optString("city");
            final String text = data.optString("text");
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The listener is looked up when the post runs on the main thread, not when
                    // the answer arrives.
                    Object appData = MediaAppData.getInstance();
                    if (appData instanceof LocationPrefs.LocateChangeListener) {
                        ((LocationPrefs.LocateChangeListener) appData).onLocateChanged(action, city, text);
                    }
                }
            });
        } catch (Exception e) {
            Logger.warn("LocationUploadHelper", "location upload exception:" + e.toString());
        }
    }

    /**
     * The user accepted the city: it is sent as the user's city, off the main thread.
     */
    public void upload(String city) {
        // On the main thread the request is handed to a LocationUploadRunnable on a new thread,
        // and this call returns at once.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            new Thread(new LocationUploadRunnable(this, city), "LocationUploader").start();
            return;
        }
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new NameValuePair("loc_id", locationId));
            params.add(new NameValuePair("city", city));
            NetworkUtils.requestPost(10240, ApiUrls.LOCATION_UPDATE_PATH, params);
        } catch (Exception e) {
            Logger.warn("LocationUploadHelper", "user city upload exception:" + e.toString());
        }
    }

    /**
     * The user declined the city change.
     */
    public void cancel() {
        // The location id is read when cancel is called, so a later server answer does not change
        // what this task is given.
        new Thread(new CityUploadTask(this, locationId), "LocationUploader").start();
    }
}
