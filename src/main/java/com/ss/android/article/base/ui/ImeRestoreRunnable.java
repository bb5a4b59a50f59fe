package com.ss.android.article.base.ui;

/**
 * Calls the layout's restore callback. imeListener must be set by the time this runs.
 */
class ImeRestoreRunnable implements Runnable {

    final ImeFrameLayout layout;

    ImeRestoreRunnable(ImeFrameLayout layout) {
        this.layout = layout;
    }

    @Override
    public void run() {
        layout.imeListener.onRestore();
    }
}
