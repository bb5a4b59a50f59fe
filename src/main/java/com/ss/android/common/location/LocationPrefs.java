package com.ss.android.common.location;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * When the location dialogs were last shown, so that each is shown at most once per alert
 * interval, and the city waiting to be confirmed.
 */
public class LocationPrefs {
    private static final long DEFAULT_ALERT_INTERVAL_SECONDS = 24 * 3600;
    private final SharedPreferences prefs;

    public LocationPrefs(Context context) {
        this.prefs = context.getSharedPreferences("location_prefs", Context.MODE_PRIVATE);
    }

    private long alertIntervalMs() {
        long seconds = prefs.getLong("alert_interval", DEFAULT_ALERT_INTERVAL_SECONDS);
        return (seconds > 0 ? seconds : DEFAULT_ALERT_INTERVAL_SECONDS) * 1000L;
    }

    private boolean isDue(String key) {
        return System.currentTimeMillis() - prefs.getLong(key, 0L) >= alertIntervalMs();
    }

    public boolean canShowCategoryDialog() {
        return isDue("category_dialog_time");
    }

    public boolean canShowCityDialog() {
        return isDue("city_dialog_time");
    }

    /**
     * A server value of 0 or less keeps the default of one day.
     */
    public void setAlertInterval(int seconds) {
        prefs.edit().putLong("alert_interval", seconds).apply();
    }

    public void setCategoryDialogTime(long time) {
        prefs.edit().putLong("category_dialog_time", time).apply();
    }

    public void setCityDialogTime(long time) {
        prefs.edit().putLong("city_dialog_time", time).apply();
    }

    public void setDialogShowTime(int dialog, long time) {
        prefs.edit().putLong("dialog_show_time_" + dialog, time).apply();
    }

    public void setActionTime(int action, long time) {
        prefs.edit().putLong("action_time_" + action, time).apply();
    }

    public void setPendingCity(String city) {
        prefs.edit().putString("pending_city", city).apply();
    }

    /**
     * Told when the server says the user's city changed: action 1 records it, 2 asks to switch
     * the local category, 3 offers the city settings.
     */
    public interface LocateChangeListener {
        void onLocateChanged(int action, String city, String bindText);
    }
}
