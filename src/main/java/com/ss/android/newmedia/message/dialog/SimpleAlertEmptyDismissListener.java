/*
 * No-op dismiss listener that createAlertDialog sets on the old-style push alert dialog.
 */
package com.ss.android.newmedia.message.dialog;

import android.content.DialogInterface;

final class SimpleAlertEmptyDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    SimpleAlertEmptyDismissListener()
    {
    }

    public void onDismiss(DialogInterface dialoginterface)
    {
    }
}
