/*
 * Runnable posted on the notify tip view; it slides that tip out when its display time ends.
 */
package com.ss.android.article.base.feature.message;

class HideNotifyTipRunnable implements Runnable {
    final MessageFragment fragment;

    HideNotifyTipRunnable(MessageFragment messageFragment) {
        this.fragment = messageFragment;
    }

    @Override
    public void run() {
        this.fragment.hideNotifyTip();
    }
}
