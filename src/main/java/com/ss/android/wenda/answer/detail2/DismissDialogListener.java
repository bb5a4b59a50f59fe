/*
 * Click handler that dismisses the dialog it was built with, but only while the activity reports a
 * valid view, so no dismiss is attempted after the activity's views are gone.
 */
package com.ss.android.wenda.answer.detail2;

import android.app.Dialog;
import android.view.View;

class DismissDialogListener implements View.OnClickListener {

    final NewAnswerDetailActivity activity;
    final Dialog dialog;

    DismissDialogListener(NewAnswerDetailActivity activity, Dialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        if (activity.isViewValid())
            dialog.dismiss();
    }

}
