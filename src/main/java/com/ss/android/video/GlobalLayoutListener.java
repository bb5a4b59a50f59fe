/*
 * Waits for the first layout that gives the clarity panel a width, then shifts the panel right by
 * that width and unregisters itself so the shift happens once.
 */
package com.ss.android.video;

import android.view.ViewTreeObserver;

import com.nineoldandroids.view.ViewHelper;

class GlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final MediaViewLayout layer;

    GlobalLayoutListener(MediaViewLayout layer) {
        this.layer = layer;
    }

    @Override // android.view.ViewTreeObserver.OnGlobalLayoutListener
    public void onGlobalLayout() {
        if (this.layer.clarityContainer.getWidth() > 0) {
            // Move the clarity panel out of view once its width is known.
            ViewHelper.setTranslationX(this.layer.clarityContainer, this.layer.clarityContainer.getWidth());
            // Before the width is known, the listener stays registered and retries on the next
            // layout pass.
            this.layer.clarityContainer.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        }
    }
}
