package com.ss.android.newmedia.message.dialog;

import android.content.DialogInterface;
import android.view.View;

class SimpleAlertNegativeClickListener
    implements android.view.View.OnClickListener
{

    final PushDialogHelper.SimpleAlertDialog dialog;

    SimpleAlertNegativeClickListener(PushDialogHelper.SimpleAlertDialog simplealertdialog)
    {
        dialog = simplealertdialog;
    }

    /**
     * Reports BUTTON_NEGATIVE and is attached to the negative button. Does nothing without a
     * listener.
     */
    public void onClick(View view)
    {
        if(dialog.clickListener != null)
        {
            dialog.clickListener.onClick(dialog, DialogInterface.BUTTON_NEGATIVE);
        }
    }
}
