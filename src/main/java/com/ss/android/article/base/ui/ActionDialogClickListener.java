package com.ss.android.article.base.ui;

import android.view.View;

/**
 * The share/action panel's cancel button: closes the panel.
 */
class ActionDialogClickListener implements View.OnClickListener {
    private final BaseActionDialog dialog;

    ActionDialogClickListener(BaseActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
