/*
 * Web view scroll listener that reports each offset to the fragment and records the deepest offset
 * reached in the current read stats.
 */
package com.ss.android.article.base.feature.detail2.picgroup;

import com.ss.android.article.base.ui.ScrollNotifyWebView;

class ProgressListener implements ScrollNotifyWebView.OnScrollChangeListener {
    final PicGroupDetailFragment host;

    ProgressListener(PicGroupDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onScrolled(int offset) {
        host.reportPageRead(offset);

        // Without a page holder or toolbar, only the report happens and no maximum is stored.
        if(host.pageViews == null || host.pageViews.toolbar == null) {
            return;
        }

        final PicGroupDetailFragment.ReadStats readStats = host.currentUrlStat();
        if(readStats != null) {
            // Keeps the largest offset; for example, a stored 400 followed by an offset of 250
            // stays 400.
            readStats.maxScrollY = Math.max(readStats.maxScrollY, offset);
        }
    }
}
