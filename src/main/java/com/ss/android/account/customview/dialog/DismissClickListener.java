/*
 * Dismisses the given CustomDialog on any click of the view it is attached to. CustomDialog
 * attaches it to the close icon.
 */
package com.ss.android.account.customview.dialog;

import android.view.View;

class DismissClickListener implements View.OnClickListener {

  final CustomDialog dialog;

  DismissClickListener(CustomDialog dialog) {
    this.dialog = dialog;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
  }
}
