/*
 * Shows the ad video surface with a cover and a control layer that holds a single play/pause
 * button. A touch down toggles the control layer. On release, a HideAdRunnable is scheduled that
 * closes the layer after 2000 ms if the video is playing. Clicks on the button go to
 * OnAdClickListener, while the controller drives the cover through showOverlay and hasContext.
 * Most methods use views found in onViewCreated and need it to have run first.
 */
package com.ss.android.article.base.feature.statistics;

import android.content.Context;
import android.support.annotation.DrawableRes;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.ImageView;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.R;
import com.ss.android.article.base.feature.player.state.PlayerInfo;
import com.ss.android.article.base.feature.player.view.VideoSurfaceBase;
import com.ss.android.article.base.feature.player.view.ViewConfig;

public class EmbeddedAdView extends VideoSurfaceBase {

    private SurfaceView surfaceView;
    private ImageView adImage;
    private View overlay;
    private View adContainer;
    OnAdClickListener listener;
    /**
     * Tracks whether the control layer was last shown by showAd or hidden by hideAd.
     */
    private boolean visible = false;
    /**
     * One instance is kept so that removeCallbacks in cancelHide can cancel the same runnable that
     * was posted.
     */
    private Runnable hideRunnable;

    public EmbeddedAdView(ViewConfig config, Context context, OnAdClickListener listener, PlayerInfo playerInfo) {
        super(config, context, playerInfo);
        this.listener = listener;
        this.hideRunnable = new HideAdRunnable(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.embedded_ad_video_layout;
    }

    @Override
    protected boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            // Example: a first down shows the controls, and the next down hides them.
            case MotionEvent.ACTION_DOWN:
                if (visible) {
                    hideAd();
                } else {
                    showAd();
                }
                break;
            case MotionEvent.ACTION_UP:
                // The auto-hide is scheduled only when the controls are open and the video is
                // playing, so paused controls stay up.
                if (visible && playerInfo.isPlaying()) {
                    adContainer.postDelayed(hideRunnable, 2000);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                hideAd();
                break;
        }
        // Returns true for every action, including ones not handled.
        return true;
    }

    public SurfaceView inflateView() {
        return surfaceView;
    }
    
    public void showAd() {
        // Nothing happens while the cover is visible. Any pending hide is cancelled, so an earlier
        // delayed hide cannot close the controls just opened.
        if (!ToastUtils.isViewVisible(overlay)) {
            cancelHide();
            ToastUtils.setViewVisibility(adContainer, View.VISIBLE);
            // While playing, the icon offers pause; otherwise it offers play.
            setAdImage(playerInfo.isPlaying() ? R.drawable.video_pause_icon : R.drawable.video_play_icon);
            visible = true;
        }
    }

    public void hideAd() {
        // Cancels a pending hide as well, so a later-posted runnable cannot fire on an already
        // hidden layer.
        cancelHide();
        ToastUtils.setViewVisibility(adContainer, View.GONE);
        visible = false;
    }

    public void cancelHide() {
        // The null checks cover calls made before onViewCreated has set adContainer.
        if (adContainer != null && hideRunnable != null) {
            adContainer.removeCallbacks(hideRunnable);
        }
    }

    public void hasContext() {
        // Hides the cover. The controller calls this from onStarted.
        ToastUtils.setViewVisibility(overlay, View.GONE);
    }

    public void setAdImage(@DrawableRes int image) {
        adImage.setImageResource(image);
    }

    @Override
    protected void onViewCreated(View convertView) {
        surfaceView = (SurfaceView) convertView.findViewById(R.id.video_surface);
        setupSurface(surfaceView);
        overlay = convertView.findViewById(R.id.video_cover);
        adContainer = convertView.findViewById(R.id.video_control_layout);
        adImage = (ImageView) adContainer.findViewById(R.id.video_play_button);
        adImage.setOnClickListener(new ImageClickListener(this));
    }

    public void showOverlay(boolean blackBackground) {
        final Context ctx = getContext();
        // Without a context nothing changes. Otherwise the controls are hidden and the cover
        // shown: black when true (as in setVideoSize), transparent when false (as on resume in
        // onAdClick).
        if (getContext() != null) {
            ToastUtils.setViewVisibility(adContainer, View.GONE);
            if (blackBackground) {
                overlay.setBackgroundColor(ctx.getResources().getColor(R.color.video_cover_background));
            } else {
                overlay.setBackgroundDrawable(null);
            }
            ToastUtils.setViewVisibility(overlay, View.VISIBLE);
        }
    }

    public interface OnAdClickListener {
        public void onAdClick();
    }
}
