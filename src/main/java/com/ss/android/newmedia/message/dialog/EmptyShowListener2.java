package com.ss.android.newmedia.message.dialog;

import android.content.DialogInterface;

final class EmptyShowListener2
    implements android.content.DialogInterface.OnShowListener
{

    EmptyShowListener2()
    {
    }

    /**
     * No-op. The old alert's show event is logged by showPushAlert.
     */
    public void onShow(DialogInterface dialoginterface)
    {
    }
}
