package com.ss.android.newmedia.message.dialog;

import android.content.DialogInterface;

final class EmptyDismissListener2
    implements android.content.DialogInterface.OnDismissListener
{

    EmptyDismissListener2()
    {
    }

    /**
     * No-op. Dismissal of the old alert needs no extra work.
     */
    public void onDismiss(DialogInterface dialoginterface)
    {
    }
}
