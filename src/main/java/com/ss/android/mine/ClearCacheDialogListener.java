/*
 * Handles the clear button of the clear-cache dialog: dismisses it, then clears the app cache
 * through the activity, which also logs the click, then the WebView cache and the preload cache.
 */
package com.ss.android.mine;

import android.content.DialogInterface;

import com.ss.android.newmedia.forward.PreloadManager;
import com.ss.android.newmedia.util.AppUtil;

class ClearCacheDialogListener implements DialogInterface.OnClickListener {
    final BaseSettingActivity activity;

    ClearCacheDialogListener(BaseSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface d, int which) {
        d.dismiss();
        activity.clearCache();
        AppUtil.clearWebViewCache(activity);
        PreloadManager.getInstance().clearCache();
    }
}
