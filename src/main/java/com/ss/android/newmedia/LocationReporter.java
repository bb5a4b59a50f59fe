/*
 * Location listener that packs each new coordinate pair into a JSON object with "lon" and "lat"
 * keys and passes its string form to PushSettingManager.notifyLoc. Any Exception along the way is
 * dropped, so the callback does not throw it.
 */
package com.ss.android.newmedia;

import com.bytedance.common.plugin.interfaces.pushmanager.PushSettingManager;
import com.ss.android.common.location.LocationProvider;

import org.json.JSONObject;

class LocationReporter implements LocationProvider.LocationListener {

    final BaseApplication app;

    LocationReporter(BaseApplication app) {
        this.app = app;
    }

    @Override
    public void onLocationChanged(double latitude, double longitude) {
        try {
            JSONObject json = new JSONObject();
            json.put("lon", longitude);
            json.put("lat", latitude);
            String message = json.toString();
            PushSettingManager.getInstance().notifyLoc(app, message);
        } catch (Exception e) {
        }
    }
}
