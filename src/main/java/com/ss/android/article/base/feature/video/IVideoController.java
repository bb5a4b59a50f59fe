package com.ss.android.article.base.feature.video;

import android.content.Context;
import android.view.ViewGroup;

import com.ss.android.article.base.feature.model.Article;

import java.util.EnumSet;
import java.util.List;

/**
 * The inline and detail video player as the pages see it (VideoController is it).
 */
public interface IVideoController {

    void initMediaView(Context context, ViewGroup container, boolean listMode,
            EnumSet<IMediaViewLayout.CtrlFlag> ctrlFlags);

    boolean play(String url, String category, String title, long adId, Article article, String videoId,
            int playType, int width, int height, List<String> trackUrls, long startPosition, String labelSource,
            boolean directPlay, String adLandingUrl, boolean patchVideo, String logExtra);

    boolean playSplashUrl(String localUrl, String videoId, String category, String title, long adId, int width,
            int height, List<String> playTrackUrls, String adLandingUrl, String logExtra, int topMargin,
            boolean showSkip, boolean showLogo);

    void continuePlay(boolean directPlay);

    void pauseVideo();

    void pauseAtList();

    void dismiss(boolean force);

    void releaseMedia();

    void releaseMediaFromSplash(boolean sendBreakEvent, int breakReason);

    void syncPosition(boolean async);

    void onEnterDetailEvent();

    void handlePatchRootViewClick();

    Object getBindedTag();

    String getCategory();

    String getVideoId();

    long getCurrentPlayPosition();

    boolean isFullScreen();

    boolean isPatchVideo();

    boolean isPauseFromList();

    boolean isVideoPlaying();

    boolean isVideoVisible();

    void setOnCloseListener(ICloseListener listener);

    void setPlayCompleteListener(IPlayCompleteListener listener);

    void setSplashAdListener(ISplashAdListener listener);

    void setFullScreenListener(IVideoFullscreen fullscreen);

    interface ICloseListener {
        void onClose(boolean fullscreen);
    }

    interface IPlayCompleteListener {
        void onReplay();

        void onShare();
    }

    interface ISplashAdListener {
        void onVideoClick(long playTime, int duration);

        void onSkip(long playTime, int duration);

        void onTimeOut();

        void onComplete(long playTime, int duration);

        void onError(long playTime, int duration);
    }

    interface IThirdPartnerListner {
        void onClick();

        void onShowEvent(String source);
    }
}
