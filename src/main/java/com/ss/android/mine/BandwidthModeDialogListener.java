/*
 * Closes the bandwidth dialog once an item is picked, then passes the picked item's index,
 * unchanged, to the activity as the new mode.
 */
package com.ss.android.mine;

import android.content.DialogInterface;

class BandwidthModeDialogListener implements DialogInterface.OnClickListener
{

    final BaseSettingActivity activity;

    BandwidthModeDialogListener(BaseSettingActivity settingActivity)
    {
        activity = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        activity.setBandwidthMode(which);
    }
}
