/*
 * Logs an open_cancel ad event for the ad when the dialog button it is attached to is clicked, and
 * does nothing else.
 */
package com.ss.android.ad.open;

import android.content.Context;
import android.content.DialogInterface;

import com.ss.android.common.ad.AdEventLogger;

/**
 * "Cancel" in the open-app dialog: only logged.
 */
class ActionClickListener implements DialogInterface.OnClickListener {
    final AdOpener ad;
    final Context context;

    ActionClickListener(AdOpener ad, Context context) {
        this.ad = ad;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The pressed button is not checked.
        AdEventLogger.logAdEventWithoutExtValue(context, "embeded_ad", "open_cancel", ad.adId, ad.logExtra, 2);
    }
}
