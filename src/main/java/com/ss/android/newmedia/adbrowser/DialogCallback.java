package com.ss.android.newmedia.adbrowser;

import android.content.DialogInterface;

/**
 * Listens to a dialog being shown, dismissed and cancelled, so one object can be set as all three
 * listeners.
 */
public interface DialogCallback extends DialogInterface.OnDismissListener, DialogInterface.OnShowListener,
        DialogInterface.OnCancelListener {
}
