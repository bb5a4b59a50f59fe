/*
 * Third-party player callbacks: a click shows the bottom bar again, undoing the header refresh
 * that hides it, and show events are logged as banner clicks with their source.
 */
package com.ss.android.article.base.feature.detail2.video;

import com.ss.android.article.base.feature.video.IVideoController;

class ThirdPartyListener implements IVideoController.IThirdPartnerListner {
    final VideoDetailFragment host;

    ThirdPartyListener(VideoDetailFragment host) {
        this.host = host;
    }

    @Override
    public void onClick() {
        host.setBottomBarVisible(true);
    }

    @Override
    public void onShowEvent(String source) {
        host.reportBannerClick(source);
    }
}
