/*
 * Runnable that sends one POST to the location-cancel endpoint with the stored location id as the
 * loc_id parameter, then ends. Any exception is caught and logged, so a failed request never
 * leaves run.
 */
package com.ss.android.common.location;

import com.bytedance.common.utility.Logger;
import com.ss.android.common.util.ApiUrls;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.http.legacy.message.NameValuePair;

import java.util.ArrayList;
import java.util.List;

class CityUploadTask implements Runnable {

    final LocationUploader uploader;
    final String locationId;

    CityUploadTask(LocationUploader uploader, String locationId) {
        this.uploader = uploader;
        this.locationId = locationId;
    }

    @Override
    public void run() {
        try{
            List<NameValuePair> postParams = new ArrayList<NameValuePair>();
            postParams.add(new NameValuePair("loc_id", locationId));
            NetworkUtils.requestPost(10240,
                    ApiUrls.LOCATION_CANCEL_PATH,
                    postParams);
        } catch (Exception e) {
            // Catching Exception keeps a network or request failure from reaching the thread that
            // runs this task; only a warning is logged and nothing is retried.
            Logger.warn("LocationUploadHelper", "user city cancle exception:" + e.toString());
        }
    }
}
