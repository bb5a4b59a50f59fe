/*
 * Handles the reply menu choice: index 0 copies the reply content to the clipboard with an empty
 * label, index 1 passes the reply to the adapter's reportReply. Other indexes do nothing.
 */
package com.ss.android.article.base.feature.update.activity;

import android.content.DialogInterface;

import com.bytedance.common.utility.clipboard.ClipboardCompat;


class ReplierMenuListener implements DialogInterface.OnClickListener {

    final ReplierLongClickListener longClickListener;

    ReplierMenuListener(
            final ReplierLongClickListener longClickListener
    ) {
        this.longClickListener = longClickListener;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        switch (which) {
          case 0:
              // Only the copy path checks for a null reply; report passes it on as it is.
              if (longClickListener.reply != null) {
                  ClipboardCompat.setText(
                          longClickListener.adapter.context,
                          "",
                          longClickListener.reply.content);
              }
              break;
          case 1:
              longClickListener.adapter.reportReply(longClickListener.reply);
              break;
        }
    }
}
