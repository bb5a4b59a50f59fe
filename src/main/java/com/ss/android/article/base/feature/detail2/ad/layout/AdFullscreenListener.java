package com.ss.android.article.base.feature.detail2.ad.layout;

import android.view.View;
import android.view.ViewGroup;

import com.ss.android.article.base.feature.video.IVideoFullscreen;
import com.ss.android.res.R;

/**
 * The controller makes the card its player's container, so full screen only fills the card: the
 * player goes over to the page's full-screen frame (which fills the screen once the page's bars
 * are gone) and back into the card on exit. The page is told after the move.
 */
class AdFullscreenListener implements IVideoFullscreen {
    final AdVideoView host;
    // the player while it is in the page's frame
    View player;

    AdFullscreenListener(AdVideoView host) {
        this.host = host;
    }

    @Override
    public void onFullscreen(boolean fullscreen) {
        ViewGroup frame = (ViewGroup) host.getRootView().findViewById(R.id.detail_fullscreen_frame);
        if (fullscreen) {
            // the controller adds its player after the card's own views
            player = host.getChildAt(host.getChildCount() - 1);
            host.removeView(player);
            frame.addView(player);
        } else {
            frame.removeView(player);
            host.addView(player);
        }
        frame.setVisibility(fullscreen ? View.VISIBLE : View.GONE);
        if (host.pageFullscreen != null) {
            host.pageFullscreen.onFullscreen(fullscreen);
        }
    }
}
