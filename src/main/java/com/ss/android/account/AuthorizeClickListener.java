/*
 * Dialog button handler that dismisses the dialog. When the owning AccountManager2 has a pending
 * platform, it also starts AuthorizeActivity with that platform's name as the platform extra. The
 * pending platform is cleared in every case, so a second click starts nothing.
 */
package com.ss.android.account;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;

import com.ss.android.account.activity.AuthorizeActivity;

class AuthorizeClickListener implements android.content.DialogInterface.OnClickListener {
    final AccountManager2 owner;
    final Context context;

    AuthorizeClickListener(AccountManager2 owner, Context context) {
        this.owner = owner;
        this.context = context;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (owner.pendingPlatform != null) {
            Intent intent = new Intent(owner.context, AuthorizeActivity.class);
            intent.putExtra("platform", owner.pendingPlatform.platformName);
            context.startActivity(intent);
        }
        owner.pendingPlatform = null;
    }
}
