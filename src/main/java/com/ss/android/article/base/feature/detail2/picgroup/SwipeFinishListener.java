/*
 * Swipe-back listener that leaves the detail page through the fragment's exitDetail when a
 * swipe-back completes.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import com.ss.android.article.base.ui.SwipeBackLayout;

class SwipeFinishListener implements SwipeBackLayout.OnSwipeBackListener {
    final PicGroupDetailFragment host;

    SwipeFinishListener(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onSwipeBack() {
        host.exitDetail();
    }
}
