/*
 * Declares the commands a controller gives the player view, and the few facts it reads back:
 * visibility, size, full screen, surface validity, selected clarity and dialog state. Visual
 * states mostly come as show and dismiss pairs, and of these only the volume, touch-progress and
 * no-Wi-Fi pairs return a boolean. Sizes are set separately for the view's own params, its
 * container, the video frame and the surface. The containers for normal and full-screen display
 * are passed in by the caller on each call.
 */
package com.ss.android.article.base.feature.video;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.ss.android.ad.open.AdModel;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.image.model.ImageInfo;

import java.lang.ref.WeakReference;

/**
 * The player view as its controller drives it (MediaViewLayout is it): shown in a container, its
 * tool bars, cover, loading and retry states, the progress and time, full screen, clarity list,
 * patch-ad panel, volume and seek overlays and the no-Wi-Fi dialog. It reports back through the
 * IMediaCallback set with setCallback.
 */
public interface IMediaLayout {

    void setCallback(IMediaCallback cb);

    void setTheme(boolean isDarkTheme);

    void showMediaPlayer(ViewGroup mediaContainer);

    void dismissMediaPlayer();

    void releaseMediaPlayer();

    void removeMediaView();

    void clearView();

    int getVisibility();

    void setVisibility(int value);

    FrameLayout.LayoutParams getLayoutParams();

    void setLayoutParams(FrameLayout.LayoutParams lp);

    void setContainerLayoutParams(int width, int height);

    void setContainerSize(int width, int height);

    int getContainerHeight();

    void setVideoSize(int videoWidth, int videoHeight);

    void setPlayerSurfaceViewSize(boolean fullSz);

    void setSurfaceViewVisible(int visible);

    boolean isSurfaceViewValid();

    boolean isCellType();

    boolean isFullScreen();

    void enterFullScreen(ViewGroup fullScreenContainer);

    void exitFullScreen(ViewGroup fullScreenContainer);

    void enableAutoRotate();

    void disableAutoRotate();

    void setDirectPlay(boolean directPlay);

    void setIsLiveVideo(boolean isLive);

    void setIsPatchVideo(boolean isPatch, boolean hasJumpAd);

    void setIsSplashAdVideo(boolean isSplashAd, boolean showImage, boolean showSurface);

    void setOuterVideoCellType(int cellType);

    void setTitle(String title);

    void setTitleTextSize(int textSize);

    void trySetTitleVisiable(boolean show);

    void setPlayIcon(boolean isPause, boolean isLiveVideo);

    void showPlayBtn(boolean show);

    void showToolBar(boolean isTouchShow);

    void showToolBar(boolean isTouchShow, boolean progressOnly, boolean hideBoth);

    void dismissToolBar();

    void dismissToolBar(boolean showBottomProgress, boolean forceHideBack);

    void sendDismissToolBarMsg();

    void removeDismissToolBarMsg();

    void showHideBottomLayout(boolean showBottom);

    void setTimeDesc(long curPlaytime, long totalDuration);

    /**
     * setTimeDesc takes times as longs and setSeekProgress an int, so callers convert first, for
     * instance with MediaHelper.timeToPercent, where 1000 of 3000 gives 33 because integer
     * division drops the rest.
     */
    void setSeekProgress(int progress);

    void setSeekSecondaryProgress(int progress);

    boolean outOfBuffer(int checkPos);

    void showLoading();

    void dismissLoading();

    void showLoadingCover(ImageInfo info);

    void dismissLoadingCover();

    void showRetry();

    void dismissRetry();

    void showCover(ImageInfo coverImageInfo, boolean isCoverFromVideo);

    void dismissCover();

    void showNewCover(Article related);

    void showRelatedVideo(Object videoObj, View waterMarkView);

    void showLiveError(String error, boolean retry);

    void showNoSoundTip(boolean show);

    void showOrHideWatermark(boolean isAlwaysShow);

    void setThirdImageUrl(String url);

    void setAdGoLanding(boolean isAdGoLanding);

    /**
     * The context comes in a WeakReference, so holding it does not keep the context alive, and
     * get() may give null once it has been collected.
     */
    void setBtnAdInfo(AdModel adModel, WeakReference<Context> weakContext);

    /**
     * show is a boxed Boolean: null is a legal argument, and unboxing it throws
     * NullPointerException.
     */
    void handleBtnAdShowOrHide(Boolean show);

    void showPatchRelativeView(boolean show);

    void updateAdPatchVideoPanel(boolean show);

    void updateAdLeftTime(int leftTime, int skipTime);

    VideoInfo getSelectClarity();

    void setSelectClarityItem(VideoInfo videoInfo, View view);

    void resetClaritySelectors();

    /**
     * videos is varargs, so VideoRef's mVideo1 to mVideo3 can be passed as they are; any of them
     * is null when VideoInfo.parse found no main_url.
     */
    void restoreClaritySelectByCache(String defFromCache, VideoInfo... videos);

    boolean showVolume(Context context, int progress);

    boolean dismissVolume();

    boolean showTouchProgress(Context context, boolean isRight, long position, long duration);

    boolean dismissTouchProgress();

    boolean showNoWifiNoticeDialog(Context context);

    boolean dismissNoWifiNoticeDialog();

    boolean isNoWifiDialogShowing();

    void onAccountRefresh(boolean connected);
}
