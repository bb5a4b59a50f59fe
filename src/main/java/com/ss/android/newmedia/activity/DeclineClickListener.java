/*
 * Dialog button listener that turns notifications off in the shared MessageSettings instance; it
 * is the counterpart of AgreeClickListener, which turns them on.
 */
package com.ss.android.newmedia.activity;

import android.content.DialogInterface;

import com.ss.android.newmedia.message.MessageSettings;

class DeclineClickListener implements DialogInterface.OnClickListener {
    final AbsSplashActivity this$0;

    DeclineClickListener(final AbsSplashActivity absSplashActivity) {
        this.this$0 = absSplashActivity;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        MessageSettings.getInstance().setNotifyEnabled(Boolean.valueOf(false));
    }
}
