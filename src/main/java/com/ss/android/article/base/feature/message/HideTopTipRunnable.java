/*
 * Runnable posted on the top tip view; it slides that tip out after the delay that showTip passes.
 */
package com.ss.android.article.base.feature.message;

class HideTopTipRunnable implements Runnable {
    final MessageFragment fragment;

    HideTopTipRunnable(MessageFragment messageFragment) {
        this.fragment = messageFragment;
    }

    @Override
    public void run() {
        this.fragment.hideTopTip();
    }
}
