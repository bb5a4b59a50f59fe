package com.ss.android.newmedia;

import android.os.AsyncTask;

/**
 * Runs once the device is registered: the user settings can now be sent under its device id.
 */
class DeviceReadyTask extends AsyncTask<Void, Void, Void> {
    final MediaAppData appData;

    DeviceReadyTask(MediaAppData appData) {
        this.appData = appData;
    }

    @Override
    protected Void doInBackground(Void... params) {
        appData.maybeSendUserSettings();
        return null;
    }
}
