package com.ss.android.newmedia.message.dialog;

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
     * Reports -2 (BUTTON_NEGATIVE) and is attached to the negative button. Does nothing without a
     * listener.
     */
    public void onClick(View view)
    {
        if(dialog.clickListener != null)
        {
            dialog.clickListener.onClick(dialog, -2);
        }
    }
}
