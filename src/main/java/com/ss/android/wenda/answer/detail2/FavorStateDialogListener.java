/*
 * Dialog button handler that sets the app's image loading mode to 1, whichever button was pressed.
 */
package com.ss.android.wenda.answer.detail2;

import android.content.DialogInterface;

class FavorStateDialogListener implements DialogInterface.OnClickListener {
    final AnswerDetailFragment fragment;

    FavorStateDialogListener(AnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void onClick(DialogInterface dialog, int which) {
        fragment.appSettings.setLoadImageMode(1);
    }
}
