/*
 * Reloads the fragment's page by calling loadUrl with an empty string.
 */
package com.ss.android.wenda.answer.detail2;

class RefreshRunnable implements Runnable {
    final AnswerDetailFragment fragment;

    RefreshRunnable(AnswerDetailFragment fragment) {
        this.fragment = fragment;
    }

    public void run() {
        fragment.loadUrl("");
    }
}
