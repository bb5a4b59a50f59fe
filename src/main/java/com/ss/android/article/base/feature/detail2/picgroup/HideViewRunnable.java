/*
 * Runnable that hides the fragment's tip view and drops the reference, so any later run does
 * nothing because tipView is null.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import android.view.View;

class HideViewRunnable implements Runnable {
    final PicGroupDetailFragment host;

    HideViewRunnable(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        if(host.tipView != null) {
            host.tipView.setVisibility(View.INVISIBLE);
            host.tipView = null;
        }
    }
}
