/*
 * Positive button of the sign-out confirmation; signOut then checks connectivity before logging
 * out.
 */
package com.ss.android.mine;

import android.content.DialogInterface;

class SignOutDialogListener implements DialogInterface.OnClickListener {
    final BaseSettingActivity activity;

    SignOutDialogListener(BaseSettingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.signOut();
    }
}
