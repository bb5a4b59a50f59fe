/*
 * Action-button click handler for a PopupDialog: logs the tag plus "_open" under "pop", calls the
 * caller's listener, then closes the dialog if its activity is still alive.
 */
package com.ss.android.article.base.feature.app;

import android.view.View;

import com.ss.android.common.event.AdEventTracker;

class PopupDialogOpenListener implements View.OnClickListener {

    final PopupDialog dialog;
    final View.OnClickListener listener;

    PopupDialogOpenListener(PopupDialog dialog, View.OnClickListener listener) {
        this.dialog = dialog;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        AdEventTracker.onEvent(dialog.context, "pop", dialog.tag + "_open");
        listener.onClick(v);
        dialog.dismissIfActivityAlive();
    }
}
