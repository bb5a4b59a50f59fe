/*
 * Relays the fullscreen video frame's exit to the BrowserFactory's chrome client, which is told to
 * hide its custom view.
 */
package com.ss.android.newmedia.adbrowser;

import com.ss.android.common.ui.view.FullscreenVideoFrame;

class FullscreenHideListener implements FullscreenVideoFrame.Listener {
    final BrowserFactory browserFactory;

    FullscreenHideListener(BrowserFactory bf) {
        this.browserFactory = bf;
    }
    
    @Override
    public void onExitFullscreen() {
        // When the factory has no chrome client, leaving fullscreen has no effect here.
        if (browserFactory.chromeClient != null) {
            browserFactory.chromeClient.onHideCustomView();
        }
    }
}
