/*
 * Declares what feed and detail pages ask of the player. initMediaView builds the view in a
 * container with a set of CtrlFlag options, and the play, playSplashUrl and showBackwardVideo
 * methods start a video. The rest pause, resume, release, handle back presses and orientation, or
 * report state. The nested interfaces carry events out, mostly through the setters near the end:
 * closing, replay and share, and the splash ad's outcomes with play time and duration. The
 * partner-guide listener instead comes with showThirdPartnerGuide.
 */
package com.ss.android.article.base.feature.video;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.ss.android.article.base.feature.detail2.DetailStateListener;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;

import java.util.EnumSet;
import java.util.List;

/**
 * The inline and detail video player as the pages see it (VideoController is it).
 */
public interface IVideoController {

    /**
     * Flags come as an EnumSet, so EnumSet.noneOf(IMediaViewLayout.CtrlFlag.class) asks for none;
     * EnumSet.of does not accept null.
     */
    void initMediaView(Context context, ViewGroup container, boolean listMode,
            EnumSet<IMediaViewLayout.CtrlFlag> ctrlFlags);

    boolean play(CellRef cellRef, int index, int type, View bindedView, View relatedView, boolean directPlay);

    boolean play(String url, String category, String title, long adId, Article article, String videoId,
            int playType, int width, int height, List<String> trackUrls, long startPosition, String labelSource,
            boolean directPlay, String adLandingUrl, String logExtra);

    /**
     * Same as the overload above except for patchVideo, inserted between adLandingUrl and
     * logExtra. startPosition can come from VideoPref.getLastVideoPos, which gives -1 when no
     * position is stored.
     */
    boolean play(String url, String category, String title, long adId, Article article, String videoId,
            int playType, int width, int height, List<String> trackUrls, long startPosition, String labelSource,
            boolean directPlay, String adLandingUrl, boolean patchVideo, String logExtra);

    boolean playSplashUrl(String localUrl, String videoId, String category, String title, long adId, int width,
            int height, List<String> playTrackUrls, String adLandingUrl, String logExtra, int topMargin,
            boolean showSkip, boolean showLogo);

    boolean showBackwardVideo(Article article, long startPosition, String category, int width, int height,
            String labelSource, String adLandingUrl, long adId, String logExtra);

    void continuePlay(boolean directPlay);

    void resumeMedia(View bindedView, View relatedView);

    void resumeVideo();

    void pauseVideo();

    void pauseAtList();

    void dismiss(boolean force);

    void releaseMedia();

    void releaseMediaFromSplash(boolean sendBreakEvent, int breakReason);

    void releaseWhenOnPause();

    void releaseWithMiniVideo(boolean release);

    void syncPosition(boolean async);

    void onEnterDetailEvent();

    void onActivityDestroy();

    boolean backPress(Activity activity);

    void handlePatchRootViewClick();

    void handleOrientationChanged(int orientation);

    /**
     * requestOrienation, getCategoryLabel, getGroupId, isAd and isPrepared have the same
     * signatures in IMediaCallback; in a class implementing both interfaces one body serves both
     * calls.
     */
    void requestOrienation(int orientation);

    void showAdGoLanding(String adLandingUrl);

    void showNewCover(Article article);

    /**
     * The listener comes with the guide here, not through a setter like the other nested
     * listeners.
     */
    void showThirdPartnerGuide(ThirdVideoPartnerData partnerData, IThirdPartnerListner listner);

    void unRegisterReceiver();

    Object getBindedTag();

    void setBindedTag(Object tag);

    String getCategory();

    String getCategoryLabel(String label);

    String getCurrentLabel();

    String getVideoId();

    long getGroupId();

    Context getContext();

    int getContainerHeight();

    int getPct();

    long getCurrentPlayPosition();

    boolean isActivityOnDestroy();

    void setActivityOnDestroy(boolean destroyed);

    boolean isAd();

    boolean isDirectPlay();

    boolean isFullScreen();

    boolean isPatchVideo();

    boolean isPauseFromList();

    boolean isPrepared();

    boolean isVideoPaused();

    boolean isVideoPlaybackCompleted();

    boolean isVideoPlaying();

    boolean isVideoVisible();

    DetailStateListener getDetailPageListener();

    void setDetailPageListener(DetailStateListener listener);

    /**
     * clearOnCloseListener takes no argument, so it cannot name which close listener to drop.
     */
    void setOnCloseListener(ICloseListener listener);

    void clearOnCloseListener();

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

    /**
     * playTime is a long and duration an int in each callback that has them; onTimeOut passes
     * neither.
     */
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
