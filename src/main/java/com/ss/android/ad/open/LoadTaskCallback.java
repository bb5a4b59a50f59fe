package com.ss.android.ad.open;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.ss.android.newmedia.activity.browser.BrowserActivity;

/**
 * "Open the web page" in the open-app dialog: the ad's web url in the browser.
 */
class LoadTaskCallback implements DialogInterface.OnClickListener {
    final AdOpener ad;
    final Context context;

    LoadTaskCallback(AdOpener ad, Context context) {
        this.ad = ad;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.setData(Uri.parse(ad.webUrl));
        context.startActivity(intent);
    }
}
