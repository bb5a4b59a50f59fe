/*
 * Click handler that dismisses the given Dialog; UrlInputDialog attaches it to the cancel button
 * of its address dialog.
 */
package com.ss.android.article.base.feature.detail2.view;

import android.app.Dialog;
import android.view.View;

class DismissClickListener implements View.OnClickListener {
    final Dialog dialog;
    final UrlInputDialog owner;

    DismissClickListener(UrlInputDialog owner, Dialog dialog) {
        this.owner = owner;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.dialog.dismiss();
    }
}
