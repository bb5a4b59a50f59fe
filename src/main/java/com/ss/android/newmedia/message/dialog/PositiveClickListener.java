/*
 * Closes the NormalAlertDialog first, then, if a listener is set, reports the positive-button
 * click with the clicked view.
 */
package com.ss.android.newmedia.message.dialog;

import android.view.View;

class PositiveClickListener implements android.view.View.OnClickListener{
    final NormalAlertDialog dialog;

    PositiveClickListener(NormalAlertDialog normalalertdialog){
        super();
        dialog = normalalertdialog;
    }

    @Override
    public void onClick(View view){
        dialog.dismiss();
        if(dialog.listener != null)
            dialog.listener.onPositiveClick(view);
    }
}
