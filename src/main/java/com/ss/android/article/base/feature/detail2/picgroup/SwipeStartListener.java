/*
 * Swipe-back listener that hides the given holder's detail panel through hideDetail(true) whenever
 * a swipe-back is reported. Unlike SwipeFinishListener, it does not exit the page.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import com.ss.android.article.base.feature.detail2.picgroup.holder.PicGroupHolder;
import com.ss.android.article.base.ui.SwipeBackLayout;

class SwipeStartListener implements SwipeBackLayout.OnSwipeBackListener {
    final PicGroupDetailFragment host;
    final PicGroupHolder item;

    SwipeStartListener(PicGroupDetailFragment host, PicGroupHolder item) {
        this.host = host;
        this.item = item;
    }

    @Override
    public void onSwipeBack() {
        item.detailPanel.hideDetail(true);
    }
}
