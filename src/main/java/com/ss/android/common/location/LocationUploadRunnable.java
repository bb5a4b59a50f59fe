/*
 * Runnable that defers an upload: when run, it passes the stored location id to the uploader's
 * upload method on whichever thread executes it.
 */
package com.ss.android.common.location;

class LocationUploadRunnable implements Runnable {

    final LocationUploader uploader;
    final String locationId;

    LocationUploadRunnable(LocationUploader uploader, String locationId) {
        this.uploader = uploader;
        this.locationId = locationId;
    }

    @Override
    public void run() {
        uploader.upload(locationId);
    }
}
