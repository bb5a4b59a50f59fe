/*
 * No-op show listener that PushDialogHelper sets on the normal push alert dialog.
 */
package com.ss.android.newmedia.message.dialog;

import android.content.DialogInterface;

final class EmptyShowListener
    implements android.content.DialogInterface.OnShowListener
{

    EmptyShowListener()
    {
    }

    public void onShow(DialogInterface dialoginterface)
    {
    }
}
