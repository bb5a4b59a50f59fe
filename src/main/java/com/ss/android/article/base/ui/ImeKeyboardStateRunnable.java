/*
 * Turns a root height and the bottom of the visible area into keyboard shown and hidden callbacks
 * on the layout's imeListener, which is called without a null check.
 */
package com.ss.android.article.base.ui;

class ImeKeyboardStateRunnable implements Runnable {

    final ImeFrameLayout layout;
    final int rootHeight;
    final int visibleBottom;

    ImeKeyboardStateRunnable(ImeFrameLayout layout, int rootHeight, int visibleBottom) {
        this.layout = layout;
        this.rootHeight = rootHeight;
        this.visibleBottom = visibleBottom;
    }

    @Override
    public void run() {
        // rootHeight - visibleBottom 为键盘高度, 大于100判断为键盘响起
        if ((rootHeight - visibleBottom) > 100) {
            layout.imeListener.onImeShown();
        }
        // The hidden test uses the window height instead: window 1920 and visible bottom 1800 give
        // 120, below 150. When both tests pass, both callbacks fire in a single run.
        if (rootHeight != 0 &&
                layout.getWindowHeight() - visibleBottom < 150) {
            layout.imeListener.onImeHidden();
        }
    }
}
