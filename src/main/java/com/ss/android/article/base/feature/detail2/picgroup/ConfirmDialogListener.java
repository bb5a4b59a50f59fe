/*
 * Dialog button handler that sets the app data confirm state to 1 for any button index.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.content.DialogInterface;

class ConfirmDialogListener implements DialogInterface.OnClickListener {
    final PicGroupDetailFragment host;

    ConfirmDialogListener(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        host.appData.setConfirmState(1);
    }
}
