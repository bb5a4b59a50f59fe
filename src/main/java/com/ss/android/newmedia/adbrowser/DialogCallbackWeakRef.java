/*
 * DialogCallback that forwards cancel, dismiss and show events to a callback held only weakly, so
 * the dialog does not keep that callback alive. Once the callback has been collected, each event
 * is silently dropped, so the caller must keep its own strong reference for events to arrive.
 */
package com.ss.android.newmedia.adbrowser;

import android.content.DialogInterface;

import java.lang.ref.WeakReference;

public class DialogCallbackWeakRef implements DialogCallback {

    private final WeakReference<DialogCallback> ref;

    public DialogCallbackWeakRef(DialogCallback callback) {
        ref = new WeakReference<DialogCallback>(callback);
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        DialogCallback callback = ref.get();
        if (null != callback) {
            callback.onCancel(dialog);
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        DialogCallback callback = ref.get();
        if (null != callback) {
            callback.onDismiss(dialog);
        }
    }

    @Override
    public void onShow(DialogInterface dialog) {
        DialogCallback callback = ref.get();
        if (null != callback) {
            callback.onShow(dialog);
        }
    }
}
