/*
 * Click handler that closes the given dialog through dismissIfShowing whenever the view it is set
 * on is clicked.
 */
package com.ss.android.article.base.ui;

import android.view.View;

class DialogDismissListener implements View.OnClickListener {
    final BaseActionDialog dialog;
    DialogDismissListener(BaseActionDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(final View v) {
        dialog.dismissIfShowing();
    }
}
