package com.ss.android.article.base.feature.video;

import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.android.article.common.module.VideoDependManager;
import com.ss.android.newmedia.activity.SwipeBackActivity;

/**
 * A list page whose video cells play inline (the favorites page is one): the player is made when a
 * cell first asks for it, in a layer over the page, and released with the page.
 */
public class BaseVideoActivity extends SwipeBackActivity implements IVideoControllerContext {
    private IVideoController videoController;
    private FrameLayout videoFrame;

    @Override
    public void initVideoView() {
        if (videoFrame == null) {
            videoFrame = new FrameLayout(this);
            ((ViewGroup) findViewById(android.R.id.content)).addView(videoFrame,
                    new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    @Override
    public IVideoController getVideoController() {
        if (videoController == null) {
            initVideoView();
            videoController = VideoDependManager.getInstance().createController(this, videoFrame, true);
        }
        return videoController;
    }

    @Override
    public boolean isStreamTab() {
        return false;
    }

    @Override
    protected void onDestroy() {
        if (videoController != null) {
            videoController.releaseMedia();
            videoController.onActivityDestroy();
        }
        super.onDestroy();
    }
}
