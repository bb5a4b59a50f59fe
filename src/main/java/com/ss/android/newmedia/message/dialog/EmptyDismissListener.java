/*
 * No-op dismiss listener that PushDialogHelper sets on the normal push alert dialog.
 */
package com.ss.android.newmedia.message.dialog;

import android.content.DialogInterface;

final class EmptyDismissListener
    implements android.content.DialogInterface.OnDismissListener
{

    EmptyDismissListener()
    {
    }

    public void onDismiss(DialogInterface dialoginterface)
    {
    }
}
