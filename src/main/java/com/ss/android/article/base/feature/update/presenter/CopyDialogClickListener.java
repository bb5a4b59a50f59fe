/*
 * Copies the text captured at long-press time to the clipboard, using the holder's activity as
 * context. The which index is ignored, since the dialog offers a single entry.
 */
package com.ss.android.article.base.feature.update.presenter;

import android.content.DialogInterface;

import com.bytedance.common.utility.clipboard.ClipboardCompat;

class CopyDialogClickListener implements DialogInterface.OnClickListener {

    final ContentLongClickListener parentListener;

    final CharSequence text;

    CopyDialogClickListener(ContentLongClickListener listener, CharSequence content) {
        this.parentListener = listener;
        this.text = content;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        ClipboardCompat.setText(parentListener.owner.activity, "", text);
    }

}
