/*
 * Click handler for an open-app dialog button. On any click it asks the shared AdManager to
 * download the app from the ad's download URL under the ad's app name.
 */
package com.ss.android.ad.open;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.ad.AdManager;

/**
 * "Download" in the open-app dialog: the ad's app is downloaded.
 */
class DetailLoadListener implements DialogInterface.OnClickListener {
    final AdOpener ad;
    final Context context;

    DetailLoadListener(AdOpener ad, Context context) {
        this.ad = ad;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        AdManager.getInstance().downloadApp(ad.downloadUrl, ad.appName, context, true, true, true, false, null);
    }
}
