/*
 * Close-button click handler for a PopupDialog: logs the tag plus "_cancel" under "auth", then
 * closes the dialog if its activity is still alive.
 */
package com.ss.android.article.base.feature.app;

import android.view.View;

import com.ss.android.common.event.AdEventTracker;

class PopupDialogCancelListener implements View.OnClickListener {
    final PopupDialog dialog;

    PopupDialogCancelListener(PopupDialog popupDialog) {
        this.dialog = popupDialog;
    }

    @Override
    public void onClick(View v) {
        AdEventTracker.onEvent(dialog.context, "auth", dialog.tag + "_cancel");
        dialog.dismissIfActivityAlive();
    }
}
