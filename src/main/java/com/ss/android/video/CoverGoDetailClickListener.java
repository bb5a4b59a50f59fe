/*
 * Hides the cover layout on click, then passes the layer and the clicked view to
 * handleVideoCoverGodetail if a callback is set.
 */
package com.ss.android.video;

import android.view.View;

class CoverGoDetailClickListener implements View.OnClickListener {
    final MediaViewLayout layer;

    CoverGoDetailClickListener(MediaViewLayout layer) {
        this.layer = layer;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        // The cover hides even when no callback is set.
        this.layer.coverLayout.setVisibility(View.GONE);
        if (this.layer.hasCallback()) {
            this.layer.callback.handleVideoCoverGodetail(this.layer, v);
        }
    }
}
