package com.ss.android.article.base.ui;

/**
 * Tells the layout's listener that the keyboard changed the layout. imeListener must be set by the time this runs.
 */
class ImeRestoreRunnable implements Runnable {

    final ImeFrameLayout layout;

    ImeRestoreRunnable(ImeFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.imeListener.onImeChanged();
    }
}
