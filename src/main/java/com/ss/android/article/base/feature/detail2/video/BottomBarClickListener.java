/*
 * Click handler for the detail page's bottom bar that clears the unlogged-favorite-first flag and
 * then opens the comment dialog with an empty text and id 0.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.view.View;

class BottomBarClickListener implements View.OnClickListener {
    final VideoDetailFragment host;

    BottomBarClickListener(VideoDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        host.appConfig.setUnloginFaverFirst(false);
        // The presenter may not exist yet, in which case the click only clears the flag.
        if(host.detailPresenter != null) {
            host.detailPresenter.showCommentDialog("", 0L, true);
        }
    }
}
