package com.ss.android.newmedia.message.dialog;

import android.content.DialogInterface;
import android.view.View;

class SimpleAlertPositiveClickListener
    implements android.view.View.OnClickListener
{

    final PushDialogHelper.SimpleAlertDialog dialog;

    SimpleAlertPositiveClickListener(PushDialogHelper.SimpleAlertDialog simplealertdialog)
    {
        dialog = simplealertdialog;
    }

    /**
     * Reports BUTTON_POSITIVE and is attached to the positive button. Does nothing without a
     * listener.
     */
    public void onClick(View view)
    {
        if(dialog.clickListener != null)
        {
            dialog.clickListener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
        }
    }
}
