/*
 * On a click, calls the owning cell view's applyNightModeVideo, whichever view was clicked.
 */
package com.ss.android.article.base.feature.feed.cell;

import android.view.View;

class VideoNightModeClickListener implements View.OnClickListener {

    final FeedCellView owner;

    VideoNightModeClickListener(FeedCellView cellView) {
        owner = cellView;
    }

    @Override
    public void onClick(View view) {
        owner.applyNightModeVideo();
    }

}
