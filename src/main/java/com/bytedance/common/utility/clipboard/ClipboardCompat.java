/*
 * Copies text to the system clipboard as a plain-text clip with the given label, ignoring any
 * exception the clipboard service throws; copyText is the same call.
 */
package com.bytedance.common.utility.clipboard;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/** Puts text on the system clipboard. */
public class ClipboardCompat {

    public static void setText(Context context, CharSequence label, CharSequence text) {
        // A null context or null text copies nothing.
        if (context == null || text == null) {
            return;
        }
        try {
            ClipboardManager manager = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (manager != null) {
                manager.setPrimaryClip(ClipData.newPlainText(label, text));
            }
        } catch (Exception e) {
            // some devices refuse clipboard access from the background
        }
    }

    public static void copyText(Context context, CharSequence label, CharSequence text) {
        setText(context, label, text);
    }
}
