/*
 * Keeps one location cache per application. tryRefreshLocation reads the platform's last known
 * fix, stores it with its time, resolves an address for it and notifies the static listener. The
 * getters read the stored fix and address under the instance lock. start() triggers a refresh, and
 * init() only creates the instance. Refreshes are throttled by the locate interval, counted from
 * the last refresh that found a fix.
 */
package com.ss.android.common.location;

import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.support.v4.content.ContextCompat;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;
import java.util.Locale;

/**
 * The device's location, from the platform's last known fix (network, then GPS, then passive),
 * with the address the platform geocoder gives for it. Refreshed at most once per locate
 * interval.
 */
public class LocationProvider {
    private static LocationProvider sInstance;
    private static LocationListener sListener;
    private final Context context;
    private long locateIntervalMs = 10 * 60 * 1000L;
    private long lastRefreshTime;
    private Location location;
    private long locTime;
    private Address address;
    private long addressTime;

    private LocationProvider(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized LocationProvider getInstance(Context context) {
        // one per application object (a new one, as tests make, starts afresh)
        Context app = context.getApplicationContext();
        // A new instance replaces the old one only when the old and the new context are both
        // Application objects and differ; otherwise the first instance is kept for any context.
        if (sInstance == null || (app instanceof android.app.Application
                && sInstance.context instanceof android.app.Application && sInstance.context != app)) {
            sInstance = new LocationProvider(context);
        }
        return sInstance;
    }

    public static void init(Context context) {
        getInstance(context);
    }

    public static void start(Context context) {
        getInstance(context).tryRefreshLocation();
    }

    public static void setListener(LocationListener listener) {
        sListener = listener;
    }

    /**
     * The server's interval in seconds; 0 or less keeps the current one.
     */
    public void setLocateInterval(long seconds) {
        if (seconds > 0) {
            // Example: 600 seconds gives 600000 ms; the default is ten minutes.
            locateIntervalMs = seconds * 1000L;
        }
    }

    public void tryRefreshLocation() {
        long now = System.currentTimeMillis();
        // lastRefreshTime is 0 until a fix is found, so the first call always goes on. After that,
        // with the ten-minute default, a call 5 minutes after the last refresh returns, while one
        // at 10 minutes or later refreshes.
        if (lastRefreshTime > 0 && now - lastRefreshTime < locateIntervalMs) {
            return;
        }
        Location fix = lastKnownLocation();
        if (fix == null) {
            // no fix (or no permission yet): the next call tries again
            return;
        }
        lastRefreshTime = now;
        synchronized (this) {
            location = fix;
            // A fix without a time (0) is stamped with the refresh time instead.
            locTime = fix.getTime() > 0 ? fix.getTime() : now;
        }
        // The geocoder lookup runs on the calling thread before the listener is told, so the
        // listener call waits for it.
        resolveAddress(fix);
        // Read once into a local, so a concurrent setListener cannot change the listener between
        // the null check and the call.
        LocationListener listener = sListener;
        if (listener != null) {
            listener.onLocationChanged(fix.getLatitude(), fix.getLongitude());
        }
    }

    private Location lastKnownLocation() {
        boolean fine = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        boolean coarse = ContextCompat.checkSelfPermission(context, "android.permission.ACCESS_COARSE_LOCATION") == PackageManager.PERMISSION_GRANTED;
        // Either location permission is enough; with neither, no provider is asked.
        if (!fine && !coarse) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        // Providers are asked in this order and the first non-null fix wins, whatever its age or
        // accuracy compared with the others.
        String[] providers = {LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        for (String provider : providers) {
            try {
                Location fix = manager.getLastKnownLocation(provider);
                if (fix != null) {
                    return fix;
                }
            } catch (Exception e) {
                // provider unknown or not allowed: try the next
            }
        }
        return null;
    }

    private void resolveAddress(Location fix) {
        Address resolved = null;
        try {
            if (Geocoder.isPresent()) {
                List<Address> list = new Geocoder(context, Locale.getDefault()).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (list != null && !list.isEmpty()) {
                    resolved = list.get(0);
                }
            }
        } catch (Exception e) {
            // no geocoder answer: the address keeps only the coordinates
        }
        if (resolved == null) {
            // This fallback Address has only the default locale. The lines below add the
            // coordinates in both cases, so callers always get latitude and longitude.
            resolved = new Address(Locale.getDefault());
        }
        resolved.setLatitude(fix.getLatitude());
        resolved.setLongitude(fix.getLongitude());
        synchronized (this) {
            address = resolved;
            // addressTime is the time of the lookup, not of the fix, so it can differ from
            // locTime.
            addressTime = System.currentTimeMillis();
        }
    }

    public synchronized Address getAddress() {
        return address;
    }

    public synchronized long getAddressTime() {
        return addressTime;
    }

    public synchronized long getLocTime() {
        return locTime;
    }

    /**
     * {"latitude", "longitude", "city"} of the last fix, or null without one.
     */
    public synchronized JSONObject getLocationJson() {
        if (location == null) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("latitude", location.getLatitude());
            json.put("longitude", location.getLongitude());
            // The city key is left out when no address or no locality is known.
            if (address != null && address.getLocality() != null) {
                json.put("city", address.getLocality());
            }
        } catch (JSONException e) {
            // keys put so far stay
        }
        return json;
    }

    /**
     * getLocationTime, getBaiduLocation and getBaiduLocTime only return what getLocTime and
     * getLocationJson give.
     */
    public long getLocationTime() {
        return getLocTime();
    }

    public JSONObject getBaiduLocation() {
        return getLocationJson();
    }

    public long getBaiduLocTime() {
        return getLocTime();
    }

    public interface LocationListener {
        void onLocationChanged(double latitude, double longitude);
    }
}
