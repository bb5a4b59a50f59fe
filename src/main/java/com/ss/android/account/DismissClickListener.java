/*
 * Dialog button handler that dismisses the dialog, sets the expireTime of the owner's pending
 * platform, if any, to the current time in milliseconds, and then clears the pending platform.
 */
package com.ss.android.account;

import android.content.DialogInterface;

class DismissClickListener implements android.content.DialogInterface.OnClickListener {
    final AccountManager2 owner;

    DismissClickListener(AccountManager2 owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (owner.pendingPlatform != null)
            owner.pendingPlatform.expireTime = System.currentTimeMillis();

        owner.pendingPlatform = null;
    }
}
