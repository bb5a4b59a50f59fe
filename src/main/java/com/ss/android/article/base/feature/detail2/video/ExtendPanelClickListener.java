/*
 * Forwards a panel click to onFooterClick, but only when the holder's footer is a
 * VideoDetailFragment.FooterHolder; any other footer, or a null one, ignores the click.
 */
package com.ss.android.article.base.feature.detail2.video;

import android.view.View;

class ExtendPanelClickListener implements View.OnClickListener {
    final VideoDetailFragment host;

    ExtendPanelClickListener(VideoDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick(View v) {
        if (host.detailViewHolder.footerHolder instanceof VideoDetailFragment.FooterHolder) {
            ((VideoDetailFragment.FooterHolder) host.detailViewHolder.footerHolder).onFooterClick();
        }
    }
}
