/*
 * Dismisses the refresh dialog on a pick, then passes the picked item's index, unchanged, to the
 * activity as the refresh mode.
 */
package com.ss.android.mine;

import android.content.DialogInterface;

class RefreshModeDialogListener implements DialogInterface.OnClickListener {

    final BaseSettingActivity activity;

    RefreshModeDialogListener(BaseSettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.setRefreshMode(which);
    }
}
