/*
 * Dismisses the font size dialog on a pick, then passes the picked item's index, unchanged, to the
 * activity as the font size.
 */
package com.ss.android.mine;

import android.content.DialogInterface;

class FontSizeDialogListener implements DialogInterface.OnClickListener {

    final BaseSettingActivity activity;

    FontSizeDialogListener(BaseSettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.setFontSize(which);
    }
}
