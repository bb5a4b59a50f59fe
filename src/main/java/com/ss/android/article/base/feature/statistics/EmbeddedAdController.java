/*
 * Plays an embedded ad video and logs its playback as ad events. It builds an EmbeddedAdView as
 * the surface and a MediaPlayerWrapper as the engine. Taps on the view's play button arrive in
 * onAdClick, which pauses or resumes the engine by posting messages to the worker. The view's
 * cover is shown black once the video size is known and is hidden again in onStarted.
 * PlaybackStatsListener sends "embeded_ad" events only while videoSize is above 0.
 */
package com.ss.android.article.base.feature.statistics;

import android.content.Context;
import android.view.View;

import com.bytedance.common.utility.ToastUtils;
import com.ss.android.article.base.R;
import com.ss.android.article.base.feature.player.listener.LogPlayerListener;
import com.ss.android.article.base.feature.player.state.PlayerInfo;
import com.ss.android.article.base.feature.videoplayer.StatsVideoPlayer;
import com.ss.android.article.base.feature.player.view.VideoSurfaceBase;
import com.ss.android.article.base.feature.player.view.ViewConfig;
import com.ss.android.article.base.feature.video.MediaHelper;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.newmedia.BaseApplication;
import com.ss.android.player.worker.engine.PlayerEngine;

import org.json.JSONException;

public class EmbeddedAdController extends StatsVideoPlayer implements EmbeddedAdView.OnAdClickListener {

    public EmbeddedAdController(Context context) {
        super(context);
        // The stats listener is set in the constructor, so events are logged from the first
        // playback on.
        setListener(new PlaybackStatsListener());
    }

    /**
     * useOverlay is turned off on the caller's config before the view is built. This controller is
     * passed as the click listener, so button taps come back to onAdClick.
     */
    protected EmbeddedAdView createAdView(ViewConfig config, Context context, PlayerInfo playerInfo) {
        config.useOverlay = false;
        return new EmbeddedAdView(config, context, this, playerInfo);
    }

    @Override
    public void onAdClick() {
        if (null != view && !isContextAlive()) {
            // isPlaying is read before any message is sent, so it holds the state before the tap.
            // The icon shows what the next tap will do: a tap while playing pauses and shows the
            // play icon, and a tap while paused shows the pause icon.
            boolean isPlaying = videoController.isPlaying();
            ((EmbeddedAdView) view).setAdImage(isPlaying ? R.drawable.video_play_icon : R.drawable.video_pause_icon);
            if (isPlaying) {
                ((EmbeddedAdView) view).cancelHide();
                // 103 only pauses the engine. stop() would also release the worker and this view,
                // so no later tap could resume.
                worker.getMessageHandler().obtainMessage(103).sendToTarget();
            } else {
                ((EmbeddedAdView) view).showOverlay(false);
                ((EmbeddedAdView) view).hideAd();
                // 100 starts the paused engine again; its answer runs onStarted, which lifts the
                // cover. play() would prepare the paused engine anew.
                worker.getMessageHandler().obtainMessage(100).sendToTarget();
            }
        }
    }

    @Override
    public void setVideoSize(int videoWidth, int videoHeight) {
        super.setVideoSize(videoWidth, videoHeight);
        // Once the size is known, the surface is made visible and the black cover is shown. The
        // cover stays up until onStarted hides it. The cast holds because createView always builds
        // an EmbeddedAdView.
        ToastUtils.setViewVisibility(((EmbeddedAdView) view).inflateView(), View.VISIBLE);
        ((EmbeddedAdView) view).showOverlay(true);
    }

    @Override
    protected boolean pause() {
        return false;
    }


    @Override
    protected VideoSurfaceBase createView(ViewConfig config, Context context,
            PlayerInfo playerInfo) {
        // Every cast of view to EmbeddedAdView in this class depends on this method.
        return createAdView(config, context, playerInfo);
    }

    @Override
    protected PlayerEngine createEngine() {
        // The 1 asks for the ijk player. The wrapper can still pick the system player, as its
        // constructor shows.
        return new MediaPlayerWrapper(1);
    }

    @Override
    protected int getPlayerType() {
        return 65537;
    }

    @Override
    protected void onInit() {
        super.onInit();
        detachView();
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        ((EmbeddedAdView) view).hasContext();
    }

    public boolean updateSessionId() {
        return state == 207;
    }

    public class PlaybackStatsListener extends LogPlayerListener {

        @Override
        public void onPlay(boolean firstTime) {
            // firstTime picks detail_play for the first start and detail_continue for a resume.
            super.onPlay(firstTime);
            // Each callback runs the base logging first and sends no ad event while videoSize is 0
            // or less.
            if (!hasVideoSize()) {
                return;
            }
            if (firstTime) {
                AdEventTracker.sendEvent(BaseApplication.getInstance(), "embeded_ad", "detail_play",
                        videoSize, 0, logExtra);
            } else {
                AdEventTracker.sendEvent(BaseApplication.getInstance(), "embeded_ad", "detail_continue",
                        videoSize, 0, logExtra);
            }
        }

        @Override
        public void onPause(boolean fromUser) {
            super.onPause(fromUser);
            if (!hasVideoSize()) {
                return;
            }
            // Only pauses not caused by the user are sent as detail_pause.
            if (!fromUser) {
                AdEventTracker.sendEvent(BaseApplication.getInstance(), "embeded_ad", "detail_pause", videoSize, 0,
                        logExtra);
            }
        }

        @Override
        public void onCompletion() {
            super.onCompletion();
            if (!hasVideoSize()) {
                return;
            }
            try {
                long total = videoController.getDuration();
                long cur = videoController.getCurrentPosition();
                // putOpt changes logExtra itself, so duration and percent also ride along on any
                // event sent with it later.
                logExtra.putOpt("duration", videoController.getDuration());
                logExtra.putOpt("percent", MediaHelper.timeToPercent(total, cur));
            } catch (JSONException e) {
            }
            AdEventTracker.sendEvent(BaseApplication.getInstance(), "embeded_ad", "detail_over", videoSize, 0,
                    logExtra);
        }

        @Override
        public void onBreak(boolean fromUser) {
            super.onBreak(fromUser);
            if (!hasVideoSize()) {
                return;
            }
            // A break is logged only when the user caused it and active is false.
            if (!active && fromUser) {
                try {
                    long total = videoController.getDuration();
                    long cur = videoController.getCurrentPosition();
                    logExtra.putOpt("duration", videoController.getDuration());
                    logExtra.putOpt("percent", MediaHelper.timeToPercent(total, cur));
                } catch (JSONException e) {
                }
                AdEventTracker.sendEvent(BaseApplication.getInstance(), "embeded_ad", "detail_break", videoSize, 0,
                        logExtra);
            }
        }

        private boolean hasVideoSize() {
            return videoSize > 0;
        }
    }
}
