/*
 * No-op show listener that createAlertDialog sets on the old-style push alert dialog.
 */
package com.ss.android.newmedia.message.dialog;

import android.content.DialogInterface;

final class SimpleAlertEmptyShowListener
    implements android.content.DialogInterface.OnShowListener
{

    SimpleAlertEmptyShowListener()
    {
    }

    public void onShow(DialogInterface dialoginterface)
    {
    }
}
