/*
 * Forwards a click on the dialog's positive button to a DialogInterface listener, passing the
 * dialog and BUTTON_POSITIVE. With a null listener the click does nothing, and the dialog stays
 * open either way.
 */
package com.ss.android.account.customview.dialog;

import android.content.DialogInterface;
import android.view.View;

class PositiveClickListener implements View.OnClickListener {

  final CustomDialog dialog;
  final DialogInterface.OnClickListener listener;

  PositiveClickListener(CustomDialog dialog, DialogInterface.OnClickListener listener) {
    this.dialog = dialog;
    this.listener = listener;
  }

  @Override
  public void onClick(View view) {
    if (listener != null) {
      listener.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
    }
  }
}
