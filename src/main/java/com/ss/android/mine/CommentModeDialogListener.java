/*
 * Dismisses the comment dialog on a pick, then gives the activity the picked item's index,
 * unchanged, as the comment mode.
 */
package com.ss.android.mine;

import android.content.DialogInterface;

class CommentModeDialogListener implements DialogInterface.OnClickListener {

    final BaseSettingActivity activity;

    CommentModeDialogListener(BaseSettingActivity settingActivity) {
        activity = settingActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        activity.setCommentMode(which);
    }
}
