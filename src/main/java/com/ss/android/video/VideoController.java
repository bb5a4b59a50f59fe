/*
 * Runs one inline video overlay for feed rows, detail pages and splash ads. It gets a stream from
 * a cached container, a network fetch or a direct URL, can play a pre-roll or post-roll ad clip
 * around the main video, and usually creates a fresh SSMediaPlayerWrapper before each clip. Player
 * and fetch results arrive as handler messages in handleMsg, and layout events such as clicks,
 * drags and surface changes arrive through IMediaCallback. Actions that need a surface wait in a
 * queue until surfaceCreated or textureViewCreated runs them. Playback state is shared by all
 * these paths and is cleared in releaseMediaInternal and stopPatchVideo, so event logging that
 * reads it must run before those resets.
 */
package com.ss.android.video;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.bytedance.article.common.log.MediaUtils;
import com.bytedance.common.utility.Logger;
import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.bytedance.frameworks.registry.SingletonRegistry;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.lite.ArticleApplication;
import com.ss.android.newmedia.adbrowser.AdsAppBaseActivity;
import com.ss.android.article.base.feature.detail2.DetailNavigator;
import com.ss.android.article.base.feature.detail2.DetailStateListener;
import com.ss.android.article.base.feature.feed.IFeedActivity;
import com.ss.android.article.base.feature.model.Article;
import com.ss.android.article.base.feature.model.CellRef;
import com.ss.android.article.base.feature.video.GetPlayUrlThread;
import com.ss.android.article.base.feature.video.IMediaCallback;
import com.ss.android.article.base.feature.video.IMediaLayout;
import com.ss.android.article.base.feature.video.IMediaViewLayout;
import com.ss.android.article.base.feature.video.IVideoController;
import com.ss.android.article.base.feature.video.IVideoFullscreen;
import com.ss.android.article.base.feature.video.LiveVideoInfo;
import com.ss.android.article.base.feature.video.MediaHelper;
import com.ss.android.article.base.feature.video.RelatedVideoItem;
import com.ss.android.article.base.feature.video.ThirdVideoPartnerData;
import com.ss.android.article.base.feature.video.VideoAdRef;
import com.ss.android.article.base.feature.video.VideoDataContainer;
import com.ss.android.article.base.feature.video.VideoInfo;
import com.ss.android.article.base.feature.video.VideoPref;
import com.ss.android.article.base.feature.video.VideoRef;
import com.ss.android.article.base.feature.video.cache.VideoCacheController;
import com.ss.android.article.base.feature.video.cache.VideoCacheManager;
import com.ss.android.article.base.utils.DebugUtils;
import com.ss.android.article.base.utils.VideoClickState;
import com.ss.android.common.ad.AdEventLogger;
import com.ss.android.common.app.LifecycleUtils;
import com.ss.android.common.applog.AppLog;
import com.ss.android.common.event.AdEventTracker;
import com.ss.android.common.util.IntentUtils;
import com.ss.android.common.util.NetworkUtils;
import com.ss.android.newmedia.BaseApplication;
import com.ss.android.newmedia.util.AppUtil;
import com.ss.android.video.diagnosis.VideoDiagnosisRequest;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the target of its own WeakHandler for player and fetch messages, as the layout's
 * IMediaCallback, and as the IVideoController that pages call. An instance is either the lazily
 * built singleton, which has no context or media layout until initMediaView supplies them, or a
 * per-container controller from the public constructors.
 */
public class VideoController implements WeakHandler.IHandler, IMediaCallback, IVideoController {
    /**
     * Built lazily by getInstance and dropped by clearInstance; the next getInstance call then
     * builds a new controller.
     */
    private static VideoController sInstance;
    /**
     * Feed cell view that the overlay is laid over. syncPosition reads its window position and
     * canHandlePlayUrl may require it. It is held weakly so a recycled row can be collected, and
     * release and list pause clear it.
     */
    private WeakReference<View> mBindedViewRef;
    /**
     * Host view for related-video content. On release or list pause a RelativeLayout host is
     * emptied and set to GONE.
     */
    private WeakReference<View> mRelatedViewRef;
    /**
     * Returned by getBindedTag only outside fullscreen; play(CellRef) sets it to the article being
     * played.
     */
    private Object mBindedTag;
    VideoStatsReporter mEventReporter;
    VideoStatistics mPlayStats;
    private WeakReference<IVideoController.ICloseListener> mCloseListenerRef;
    private WeakReference<IVideoFullscreen> mFullScreenListenerRef;
    /**
     * Start offset in ms for the next player start, where -1 means none. startPlay consumes it and
     * resets it to -1, and startPlayback forces -1 for ad and live clips so those always start at
     * 0.
     */
    private long mSeekPosition;
    /**
     * Actions waiting for a usable surface. runWhenSurfaceReady fills it, runPendingActions drains
     * it, and release and list pause empty it.
     */
    private ArrayList<Runnable> mPendingActions;
    /**
     * Re-entry guard, so an action that leads back into runPendingActions does not start a second
     * pass over the same list.
     */
    private boolean mRunningPendingActions;
    private String mLabelSource;
    /**
     * Splash tracking URLs. They are sent when the first render-start message (or, below API 17,
     * the prepared message) finds mPlayStartTime at 0 during a splash play.
     */
    private List<String> mPlayTrackUrls;
    private WeakReference<IVideoController.IPlayCompleteListener> mPlayCompleteListenerRef;
    /**
     * elapsedRealtime at the start of a load. A value of 0 means go_start_play for this load was
     * already sent, because both senders zero it after logging.
     */
    private long mLoadStartTime;
    int mLoadState;
    /**
     * Last position in ms from message 109. getCurrentPlayPosition exposes it only while the
     * player is playing or paused and returns -1 otherwise.
     */
    private long mCurrentPosition;
    /**
     * Clip length in ms from message 108. Entry points set it to -1 so it reads as unknown until
     * the player reports a length, and drag and touch seeking need it above 0.
     */
    long mDuration;
    /**
     * Length shown by the end screen's time label. updateProgress copies mDuration into it only
     * while a non-ad clip plays, so after a post-roll ends the label still shows the main video's
     * length.
     */
    private long mDisplayTime;
    private String mCurrentLabel;
    private String mAdLandingUrl;
    /**
     * Partner promo stored by showThirdPartnerGuide. The end screen and a tap on the finished
     * video use it only when package name, open URL and download URL are all non-empty.
     */
    private ThirdVideoPartnerData mThirdPartnerData;
    private WeakReference<IVideoController.IThirdPartnerListner> mThirdPartnerListenerRef;
    WeakReference<IVideoController.ISplashAdListener> mSplashAdListenerRef;
    VideoDataContainer videoDataContainer;
    private WeakReference<DetailStateListener> mDetailPageListenerRef;
    /**
     * Ad id for the current play. A value above 0 makes isAd true and sends events through
     * AdEventLogger. playPatchVideo overwrites it with the patch ad's id, and stopPatchVideo and
     * the post-roll completion path set it to 0.
     */
    long mAdId;
    private String mLogExtra;
    /**
     * JSON holding only log_extra. It is rebuilt whenever an entry point or patch ad sets
     * mLogExtra, and most ad events pass it as their extra data.
     */
    JSONObject mAdLogExtras;
    Article mVideoItem;
    private String mCategory;
    String mVideoId;
    /**
     * Created by initMediaLayout. The singleton has none until initMediaView runs, so most calls
     * depend on a context having been supplied first.
     */
    IMediaLayout mMediaLayout;
    /**
     * Current player. Clip-starting paths create a new one on a new WeakHandler and move the
     * previous one to mOldMediaPlayer.
     */
    SSMediaPlayerWrapper mMediaPlayer;
    /**
     * Retired player, kept for one more swap after onRelease. It gets onDestroy at the next swap,
     * so at most one retired player is held at a time.
     */
    private SSMediaPlayerWrapper mOldMediaPlayer;
    /**
     * Network fetch of the play data. It answers on mHandler with MSG_OK or MSG_ERROR and is
     * cancelled on release, list pause and patch stop.
     */
    private GetPlayUrlThread mPlayUrlThread;
    /**
     * Set near the end of onPlayComplete. The detail entry points read it to choose between a
     * fresh start and continuing with the player handed over from the list.
     */
    boolean mPlayCompleted;
    /**
     * URL actually given to the player after proxying. It decides whether the load timeout is
     * armed (http only) and feeds diagnosis and stats restarts.
     */
    private String mCurrentUrl;
    private long mDragPosition;
    /**
     * Replaced whenever a new player is created. Messages and delayed runnables go to whichever
     * handler is current when they are posted.
     */
    WeakHandler mHandler = new WeakHandler(this);
    /**
     * Toggled by the fullscreen handlers. Release, completion and patch stop leave fullscreen and
     * notify the IVideoFullscreen listener when one is registered.
     */
    private boolean mFullScreen = false;
    private boolean mPlayError = false;
    /**
     * Passed to the close listener by releaseMediaInternal and then reset. handleBackClick sets it
     * before releasing so the listener sees a user close.
     */
    private boolean mUserClosed = false;
    /**
     * Set by message 305. getBackupUrl refuses a retry after preparation unless VideoConfig allows
     * retrying from the current position.
     */
    boolean mPrepared = false;
    /**
     * True on API 17 and later. There, playback counting and splash play tracking start on info
     * code 3; on older versions the prepared message 305 does this work instead.
     */
    private boolean mSupportRenderStart = false;
    int mSeekCount = 0;
    /**
     * Set from stats results. While it is false, the first buffer-update message asks the stats
     * object to flush once.
     */
    private boolean mBufferReported = false;
    /**
     * Milliseconds actually watched in this play. Each stop point adds now minus mPlayStartTime
     * and then zeroes the start: 5000 stored plus a 3000 ms run gives 8000.
     */
    private long mPlayedTime = 0L;
    /**
     * Wall-clock start of the current counted run, or 0 when nothing is being counted. Nonzero
     * values are folded into mPlayedTime before any duration is logged.
     */
    private long mPlayStartTime = 0L;
    /**
     * Window position of the bound view. syncPosition fills it before it sets margins or posts
     * mSyncRunnable.
     */
    int[] mLocation = new int[2];
    /**
     * Window position of mContainer, filled next to mLocation. The top margin is their vertical
     * difference.
     */
    int[] mParentLocation = new int[2];
    /**
     * Set by a related-video click. While it is set, a non-forced dismiss and a list-mode release
     * without force do nothing, and resumeMedia clears it.
     */
    private boolean mIgnoreDismiss = false;
    /**
     * Wall-clock time of the last non-landscape orientation request. dismiss keeps the media for 2
     * s after it.
     */
    private long mLastOrientationTime = 0L;
    /**
     * Target in ms of a fullscreen horizontal drag, kept within 0..mDuration. handleTouchUp seeks
     * to it.
     */
    private long mTouchPosition = 0L;
    /**
     * Set when fullscreen was entered with the button. Sensor-driven orientation changes are
     * ignored until requestOrienation receives a non-landscape value.
     */
    private boolean mFullScreenByButton = false;
    /**
     * Width of the last clip. Continue paths and live playback reuse it when the caller's size
     * should not apply.
     */
    private int mVideoWidth = 0;
    private int mVideoHeight = 0;
    /**
     * Set by pauseAtList. It lets canHandlePlayUrl accept fetch results without a bound view and
     * keeps paused patch clips visible on dismiss; releaseWhenOnPause does nothing while it is
     * set.
     */
    private boolean mPausedFromList = false;
    /**
     * When true, a new surface pauses the video instead of running the pending actions. Continue
     * paths set it for a completed clip that is not auto-played.
     */
    private boolean mKeepPaused = false;
    private boolean mDismissLocked = false;
    /**
     * Reported by isActivityOnDestroy. It is set by a back click in the overlay and by
     * setActivityOnDestroy, and entry points clear it.
     */
    private boolean mActivityDestroyed = false;
    /**
     * True from surfaceCreated until surfaceDestroyed. runWhenSurfaceReady also needs the layout
     * to report its surface as valid.
     */
    private boolean mSurfaceValid = false;
    /**
     * True once the player has a display or surface. surfaceCreated acts only while it is false,
     * and playUrl clears it so the next surface is attached again.
     */
    private boolean mSurfaceCreated = false;
    private long mAdStartTime = 0L;
    private long mAdElapsed = 0L;
    /**
     * Subtracted from mPlayedTime in the duration fields of break and over events, and reported on
     * its own as small_play_time.
     */
    private long mSmallPlayTime = 0L;
    /**
     * Tracks registration so register and unregister calls are not repeated.
     */
    private boolean mReceiverRegistered = false;
    /**
     * Feed auto-play mode. It hides the controls, disables auto-rotate in lists, blocks patch ads
     * and switches several event labels.
     */
    private boolean mDirectPlay = false;
    private long mDragStartPosition = 0L;
    /**
     * Set by onEnterDetailEvent. Later end events then use the "back" labels and also log a
     * click-labelled video_over.
     */
    private boolean mEnterDetail = false;
    private boolean mPatchVideo = false;
    // 1 前贴片广告，2 后贴片广告，3 正片
    private int mPlayMode = 3;
    /**
     * Seconds left on the patch ad. updateProgress seeds it from the total length when it is 0 or
     * below and then counts it down.
     */
    private int mAdLeftTime = -1;
    /**
     * Seconds until the ad can be skipped. A value of -1 from the ad data tells setIsPatchVideo
     * there is no countdown, and handleAdJumpClick acts only at 0 or below.
     */
    private int mSkipTime = -1;
    /**
     * Set when the user starts the main video by clicking play. hasPatchAd then returns false, so
     * no pre-roll runs for that play.
     */
    private boolean mPlayClicked = false;
    /**
     * Live stream flag. It blocks proxying, disables resume-position bookkeeping and selects the
     * live error and end messages.
     */
    boolean mLive = false;
    /**
     * Splash play flag. It changes the player start argument, routes clicks and skips to the
     * splash listener, and replaces the normal over events with splash ones.
     */
    private boolean mSplashAd = false;
    /**
     * Allows getProxyUrl to route through the local cache. It is turned off for ads, live, splash,
     * retries and after a cache-played failure.
     */
    private boolean mUseCache = false;
    /**
     * When true, the next releaseWhenOnPause only pauses through pauseAtList and clears the flag;
     * after that a pause releases the media. handleAdGoLandingClick sets it before opening the
     * landing page.
     */
    private boolean mReleaseOnPause = true;
    /**
     * Backup-URL retries made for this play. getRetryUrl allows one.
     */
    private int mRetryCount = 0;
    /**
     * Milliseconds of seek per sensitivity unit of drag distance; see handleTouchProgress.
     */
    private int mTouchMaxProgress = 5000;
    private int mTouchSensitivity = 10;
    /**
     * Last player error text, such as "Error: (1,-1004)". It is sent with diagnosis requests.
     */
    private String mErrorMessage = null;
    private boolean mShowCover = true;
    private boolean mShowTitle = true;
    private boolean mShowToolBar = true;
    private boolean mShowLoading = true;
    private boolean mShowWatermark = true;
    /**
     * Per-play id of wall-clock millis plus device id. It is handed to VideoStatistics as its
     * widget id.
     */
    private String mSessionId = "";
    /**
     * Keeps the debug stats toast to one per session; newSessionId resets it.
     */
    private boolean mDebugInfoShown = false;
    /**
     * Receives connectivity and screen-off broadcasts while a play is active; see
     * registerNetworkReceiver.
     */
    private final BroadcastReceiver mNetworkReceiver = new NetworkChangeReceiver(this);
    /**
     * The network type the video host was last resolved for (see NetworkChangeReceiver).
     */
    int mFailCount = -1;
    /**
     * Created once and reused so removeCallbacks can find the same instance later.
     */
    private Runnable mSyncRunnable = new UpdateLayoutMarginsTask(this);
    /**
     * Armed by startPlay when waiting for preparation, and removed by message 305, release, list
     * pause and patch stop.
     */
    private Runnable mTimeoutRunnable = new RetryPlaybackTask(this);
    /**
     * Posted 800 ms ahead by startProgressUpdate and removed by stopProgressUpdate.
     */
    private Runnable mProgressRunnable = new ProgressPollTask(this);
    /**
     * Player position in ms when the ad countdown last stepped; updateProgress measures whole
     * elapsed seconds from it.
     */
    private long mLastAdTime = 0L;
    /**
     * Weak, so the controller does not keep an activity alive. hasContext guards most work on it.
     */
    WeakReference<Context> mContextRef;
    ViewGroup mContainer;
    /**
     * Feed (true) or detail (false) behaviour. play(CellRef) forces true and the detail and splash
     * entry points force false.
     */
    public boolean mIsListMode;

    /**
     * Used only by getInstance. It leaves mContextRef and mMediaLayout null until initMediaView.
     */
    private VideoController() {
        init();
    }

    public VideoController(Context context, ViewGroup container, boolean listMode) {
        this(context, container, listMode, null);
    }

    /**
     * Stores the context weakly before init, then builds the overlay layout for this container in
     * the chosen list or detail mode.
     */
    public VideoController(Context context, ViewGroup container, boolean listMode,
                           EnumSet<IMediaViewLayout.CtrlFlag> ctrlFlags) {
        mContextRef = new WeakReference<>(context);
        init();
        mContainer = container;
        mIsListMode = listMode;
        initMediaLayout(context, container, listMode, ctrlFlags);
    }

    /**
     * Double-checked creation. Later calls return the same instance until clearInstance runs.
     */
    public static VideoController getInstance() {
        if (sInstance == null) {
            synchronized (VideoController.class) {
                if (sInstance == null) {
                    sInstance = new VideoController();
                }
            }
        }
        return sInstance;
    }

    /**
     * Returns the URL to hand to the player. The local cache proxy is used only for http URLs with
     * caching allowed, preloading enabled and no live stream; every other case, or an empty proxy
     * answer, returns the original URL.
     */
    private String getProxyUrl(String originUrl) {
        String backup3 = null;
        String result;
        if (MediaUtils.isHttpUrl(originUrl) && mUseCache && AppData.inst().isVideoPreloadingEnabled() && !mLive) {
            String videoId = mVideoId;
            VideoInfo selectedVideoInfo;
            String backup1;
            String backup2;
            // The cache key is the video id plus the selected clarity string, so each clarity is
            // cached apart. Backup URLs come from the same selected entry, and without one both
            // backups are null.
            if (videoDataContainer != null && videoDataContainer.videoRef != null
                    && (selectedVideoInfo = videoDataContainer.videoRef.getSelectedVideoInfo()) != null) {
                backup1 = MediaHelper.getVideoSource(selectedVideoInfo.mBackupUrl1);
                backup2 = MediaHelper.getVideoSource(selectedVideoInfo.mBackupUrl2);
                backup3 = MediaHelper.getVideoSource(selectedVideoInfo.mBackupUrl3);
                if (!TextUtils.isEmpty(selectedVideoInfo.mDefinitionStr)) {
                    videoId = videoId + selectedVideoInfo.mDefinitionStr;
                }
            } else {
                backup2 = null;
                backup1 = null;
            }
            // The proxy gets up to three backup sources so it can fall back on them; an empty
            // result falls back to the original URL.
            result = VideoCacheManager.inst().proxyUrl(videoId, originUrl, backup1, backup2, backup3);
            if (StringUtils.isEmpty(result)) {
                result = originUrl;
            }
            // 走本地代理时启动预下载
            if (result.startsWith("http://127.0.0.1")) {
                VideoCacheManager.inst().preDownload(videoId, originUrl, backup1, backup2, backup3);
                // Stats record the proxy version only when the loopback proxy URL is actually
                // used.
                if (mPlayStats != null) {
                    mPlayStats.setProxySvVersion();
                }
            }
        } else {
            result = originUrl;
        }
        return result;
    }

    /**
     * Refreshes the time label, seek bar, saved resume position and ad countdown. It does nothing
     * for feed auto-play, where the controls are hidden.
     */
    private void updateProgress(long playedTime, long totalTime) {
        if (!mIsListMode || !isDirectPlay()) {
            // Example: totalTime 15000 gives 15. The cast to int happens before the division by
            // 1000.
            if (mAdLeftTime <= 0) {
                mAdLeftTime = (int) totalTime / 1000;
            }
            mMediaLayout.setTimeDesc(playedTime, totalTime);
            int percent = MediaHelper.timeToPercent(playedTime, totalTime);
            mMediaLayout.setSeekProgress(percent);
            // The saved position follows playback only for the video recorded by startPlayback,
            // which lets a later play or a clarity change resume near this point.
            if (TextUtils.equals(mVideoId, VideoPref.getLastVideoId())) {
                VideoPref.setLastVideoPos(playedTime);
            }
            if (!isPatchVideo()) {
                mDisplayTime = mDuration;
            }
            if (isPatchVideo()) {
                // Whole seconds since the last countdown step. For example, mLastAdTime 0 and
                // playedTime 3200 give 3, both counters drop by 3, and the next tick measures from
                // 3200.
                int elapsedSeconds = (int) (playedTime - mLastAdTime) / 1000;
                if (elapsedSeconds > 0) {
                    mLastAdTime = playedTime;
                    mAdLeftTime -= elapsedSeconds;
                    mSkipTime -= elapsedSeconds;
                    // The label shows whole seconds of ad left, such as (15000 - 3200) / 1000 =
                    // 11. A skip countdown of 0 or less is passed as -1.
                    if (mSkipTime > 0) {
                        mMediaLayout.updateAdLeftTime((int) ((totalTime - playedTime) / 1000L), mSkipTime);
                    } else {
                        mMediaLayout.updateAdLeftTime((int) ((totalTime - playedTime) / 1000L), -1);
                    }
                }
            }
        }
    }

    /**
     * Inflates a new MediaViewLayout from the application context, applies the night-mode theme
     * and registers this controller for its callbacks.
     */
    private void initMediaLayout(Context context, ViewGroup container, boolean listMode,
                                 EnumSet<IMediaViewLayout.CtrlFlag> ctrlFlags) {
        mMediaLayout = new MediaViewLayout(context, LayoutInflater.from(context.getApplicationContext()).inflate(
                R.layout.article_video_layout_impl, null, false), listMode, ctrlFlags);
        mMediaLayout.setTheme(AppData.inst().isNightMode());
        mMediaLayout.setCallback(this);
    }

    /**
     * Starts or resumes the current player. With waitPrepare true the play clock waits for the
     * player's start messages; with false it starts now.
     */
    void startPlay(boolean waitPrepare) {
        mMediaLayout.setPlayIcon(false, mLive);
        if (isPatchVideo()) {
            mMediaLayout.updateAdPatchVideoPanel(true);
        }
        if (mMediaPlayer != null) {
            // The pending seek offset is used once and then cleared, so a later resume does not
            // jump back.
            startPlayback(waitPrepare, mSeekPosition);
            mSeekPosition = -1L;
        }
        mPlayCompleted = false;
        if (!waitPrepare && mPlayStartTime <= 0L) {
            mPlayStartTime = System.currentTimeMillis();
        }
        // Patch clips always get a 3 s load timeout. Main clips get the configured number of
        // seconds, only when the switch is on and the URL is http.
        if (isPatchVideo() && waitPrepare) {
            mHandler.postDelayed(mTimeoutRunnable, 3000L);
        } else if (waitPrepare && AppData.inst().getPlayTimeoutSwitch() > 0 && MediaUtils.isHttpUrl(mCurrentUrl)) {
            mHandler.postDelayed(mTimeoutRunnable, AppData.inst().getPlayTimeoutSeconds() * 1000);
        }
    }

    /**
     * Marks the detail page as not completed, updates the resume bookkeeping, sets auto-rotate and
     * starts the player at mSeekPosition.
     */
    void startPlayback(boolean waitPrepare, long playPosition) {
        DetailStateListener detailListener;
        if (mDetailPageListenerRef == null) {
            detailListener = null;
        } else {
            detailListener = mDetailPageListenerRef.get();
        }
        if (!mIsListMode && detailListener != null) {
            detailListener.setVideoCompleted(false);
        }
        // For a new main video, the saved id is replaced and its position reset to -1, so an older
        // saved position cannot apply to it.
        if (mPlayMode == 3 && !mLive) {
            if (!TextUtils.equals(mVideoId, VideoPref.getLastVideoId())) {
                VideoPref.setLastVideoId(mVideoId);
                VideoPref.setLastVideoPos(-1L);
            }
        } else {
            mSeekPosition = -1L;
        }
        // Feed auto-play keeps the screen from rotating; every other mode allows rotation.
        if (isDirectPlay() && mIsListMode) {
            mMediaLayout.disableAutoRotate();
        } else {
            mMediaLayout.enableAutoRotate();
        }
        mMediaLayout.setVisibility(View.VISIBLE);
        // The third argument is false for splash plays and for feed auto-play, and true otherwise.
        mMediaPlayer.start(waitPrepare, mSeekPosition, !mSplashAd && (!mDirectPlay || !mIsListMode));
    }

    /**
     * Tears down the current play: saves the resume position, releases the player, leaves
     * fullscreen, logs break and over events, tells the close listener, then resets playback
     * state. The pre-download is cancelled even when the guard below skips everything else.
     */
    private void releaseMediaInternal(boolean force, boolean fromUser) {
        VideoCacheManager.inst().cancelPreDownload();
        // Without force, a list-mode release is ignored while mIgnoreDismiss is set; detail mode
        // always proceeds when a context exists.
        if (hasContext() && (force || !mIsListMode || !mIgnoreDismiss)) {
            Logger.d("VideoController", "releaseMedia");
            if (mPlayUrlThread != null) {
                mPlayUrlThread.cancelRequest();
            }
            if (mMediaPlayer != null) {
                // The position is saved before release() so a later play of the same id can resume
                // there. A value of -1 or 0 is not saved.
                if (!mPlayCompleted && TextUtils.equals(mVideoId, VideoPref.getLastVideoId())) {
                    long currentPlayPosition = getCurrentPlayPosition();
                    if (currentPlayPosition > 0L) {
                        VideoPref.setLastVideoPos(currentPlayPosition);
                    }
                }
                mMediaPlayer.release();
            }
            if (mMediaLayout != null) {
                mMediaLayout.dismissNoWifiNoticeDialog();
                // Leaving fullscreen here restores portrait (1) and notifies the fullscreen
                // listener with false.
                if (mFullScreen) {
                    mFullScreen = !mFullScreen;
                    mMediaLayout.exitFullScreen(mContainer);
                    requestOrienation(1);
                    IVideoFullscreen fullscreen;
                    if (mFullScreenListenerRef != null) {
                        fullscreen = mFullScreenListenerRef.get();
                    } else {
                        fullscreen = null;
                    }
                    if (fullscreen != null) {
                        fullscreen.onFullscreen(mFullScreen);
                    }
                }
                mMediaLayout.releaseMediaPlayer();
            }
            stopProgressUpdate();
            mHandler.removeCallbacks(mTimeoutRunnable);
            if (mBindedViewRef != null) {
                mBindedViewRef.clear();
            }
            if (mRelatedViewRef != null) {
                View view = mRelatedViewRef.get();
                if (view != null && view instanceof RelativeLayout) {
                    ((RelativeLayout) view).removeAllViews();
                    view.setVisibility(View.GONE);
                }
                mRelatedViewRef.clear();
            }
            mBindedTag = null;
            // Stats close with the completion flag before mPlayCompleted is reset further down.
            if (mPlayStats != null && !StringUtils.isEmpty(mVideoId)) {
                mPlayStats.finishPlay(mPlayCompleted);
            }
            // Splash plays skip all of these events; the splash listener handles their reporting.
            if (!mSplashAd) {
                if (!mPlayCompleted && !StringUtils.isEmpty(mVideoId)
                        && (!mIsListMode || mIsListMode && !isDirectPlay())) {
                    mEventReporter.sendPlayEvent(mIsListMode ? "feed_break" : "detail_break");
                }
                JSONObject extraJsonParam = new JSONObject();
                try {
                    // The run still being counted is folded in first, so duration covers time up
                    // to now.
                    if (mPlayStartTime > 0L) {
                        mPlayedTime += System.currentTimeMillis() - mPlayStartTime;
                        mPlayStartTime = 0L;
                    }
                    extraJsonParam.put("duration", mPlayedTime - mSmallPlayTime);
                    extraJsonParam.put("percent", MediaHelper.timeToPercent(mCurrentPosition, mDuration));
                    extraJsonParam.put("small_play_time", mSmallPlayTime);
                    extraJsonParam.put("log_extra", mLogExtra);
                    if (mVideoItem != null && mVideoItem.videoSubjectId > 0L) {
                        extraJsonParam.put("video_subject_id", mVideoItem.videoSubjectId);
                    }
                } catch (Exception e) {
                }
                // An unfinished ad play logs a break. Patch clips use the patch_ labels, and feed
                // auto-play is excluded.
                if (!mPlayCompleted && mAdId > 0L && !StringUtils.isEmpty(mVideoId)
                        && (!mIsListMode || mIsListMode && !isDirectPlay())) {
                    if (isPatchVideo()) {
                        AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad",
                                mIsListMode ? "patch_feed_break" : "patch_detail_break", mAdId, 0L, extraJsonParam, 0);
                    } else {
                        AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad",
                                mIsListMode ? "feed_break" : "detail_break", mAdId, 0L, extraJsonParam, 0);
                    }
                }
                // An unfinished play logs video_over; feed auto-play uses its own feed_auto_over
                // event plus a click-labelled one if the user went to the detail page.
                if (!mPlayCompleted && mVideoItem != null) {
                    try {
                        extraJsonParam.put("position", mIsListMode ? "list" : "detail");
                        extraJsonParam.put("item_id", mVideoItem.itemId);
                        extraJsonParam.put("aggr_type", mVideoItem.aggrType);
                        if (mVideoItem.videoSubjectId > 0L) {
                            extraJsonParam.put("video_subject_id", mVideoItem.videoSubjectId);
                        }
                    } catch (JSONException e) {
                    }
                    if (mDirectPlay && mIsListMode) {
                        JSONObject extraJsonParam2 = new JSONObject();
                        try {
                            extraJsonParam2.put("duration", mPlayedTime);
                            extraJsonParam2.put("percent", MediaHelper.timeToPercent(mCurrentPosition, mDuration));
                            extraJsonParam2.put("log_extra", mLogExtra);
                            extraJsonParam2.put("position", mIsListMode ? "list" : "detail");
                            extraJsonParam2.put("item_id", mVideoItem.itemId);
                            if (mVideoItem.videoSubjectId > 0L) {
                                extraJsonParam2.put("video_subject_id", mVideoItem.videoSubjectId);
                            }
                        } catch (JSONException e) {
                        }
                        if (mAdId > 0L) {
                            AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", "feed_auto_over",
                                    mAdId, 0L, extraJsonParam2, 2);
                        } else {
                            AdEventTracker.logEvent(BaseApplication.getInstance(), "video_over", "feed_auto_over",
                                    mVideoItem.groupId, 0L, extraJsonParam2);
                        }
                        if (mEnterDetail) {
                            AdEventTracker.logEvent(BaseApplication.getInstance(), "video_over",
                                    getCategoryLabel("click"), mVideoItem.groupId, mAdId, extraJsonParam);
                        }
                    } else {
                        AdEventTracker.logEvent(BaseApplication.getInstance(), "video_over",
                                getCategoryLabel("click"), mVideoItem.groupId, mAdId, extraJsonParam);
                    }
                }
                if (!mPlayCompleted) {}
            }
            // Only detail mode notifies the close listener. mUserClosed is read here before the
            // reset below clears it.
            IVideoController.ICloseListener closeListener;
            if (mCloseListenerRef != null) {
                closeListener = mCloseListenerRef.get();
            } else {
                closeListener = null;
            }
            if (!mIsListMode && closeListener != null) {
                closeListener.onClose(mUserClosed);
            }
            // From here the play is reset to an idle state: mPlayMode -1 makes isPatchVideo false,
            // and mVideoId null lets the next play skip the forced release.
            mDirectPlay = false;
            mEnterDetail = false;
            mAdLandingUrl = null;
            mCategory = null;
            mPlayedTime = 0L;
            mPlayStartTime = 0L;
            mCurrentPosition = 0L;
            mDuration = 0L;
            mPlayCompleted = false;
            mPrepared = false;
            mPlayError = false;
            mDragPosition = 0L;
            mCurrentUrl = null;
            mSeekCount = 0;
            mBufferReported = false;
            mSeekPosition = -1L;
            mVideoHeight = 0;
            mVideoWidth = 0;
            mVideoId = null;
            mUserClosed = false;
            mSmallPlayTime = 0L;
            mPlayMode = -1;
            mVideoItem = null;
            mThirdPartnerListenerRef = null;
            mThirdPartnerData = null;
            mSurfaceCreated = false;
            mPatchVideo = false;
            mLastAdTime = 0L;
            mAdLeftTime = 0;
            mSkipTime = 0;
            mPlayClicked = false;
            mSplashAd = false;
            mLive = false;
            videoDataContainer = null;
            mDisplayTime = 0L;
            mRetryCount = 0;
            // The receiver and the surface queue belong to one play, so both are dropped with it.
            unregisterNetworkReceiver();
            clearPendingActions();
            clearMediaView();
            mUseCache = false;
        }
    }

    /**
     * Asks the layout whether the given percent lies beyond the buffered range; callers then show
     * loading.
     */
    private boolean isOutOfBuffer(int percent) {
        return mMediaLayout.outOfBuffer(percent);
    }

    /**
     * Caching is allowed when the article has preloading, or when cache debugging is on.
     */
    private boolean canUseCache(Article article) {
        return article.hasPreloading() || VideoCacheController.isDebugOpen();
    }

    /**
     * Only nulls the static reference; the old controller is not released here.
     */
    public static void clearInstance() {
        sInstance = null;
    }

    /**
     * Handles the end of a clip. It is called for message 302 and from skipPatchVideo() with -1;
     * what only picks the error-code suffix of the toast. The step that follows depends on
     * mPlayMode: 1 plays the main video, 3 plays a post-roll if one exists, 2 resets and tells the
     * page true, and anything else only zeroes the timers. Nothing runs without a context or when
     * the host activity is destroyed.
     */
    private void onPlayComplete(int what) {
        // A finished video must not resume at its old position next time, so the saved id and
        // position are cleared.
        if (TextUtils.equals(mVideoId, VideoPref.getLastVideoId())) {
            VideoPref.setLastVideoId(null);
            VideoPref.setLastVideoPos(-1L);
        }
        DetailStateListener detailListener;
        if (mDetailPageListenerRef == null) {
            detailListener = null;
        } else {
            detailListener = mDetailPageListenerRef.get();
        }
        // The detail page learns that the video has ended before any retry or follow-up clip
        // starts.
        if (!mIsListMode && detailListener != null) {
            detailListener.setVideoCompleted(true);
        }
        if (hasContext()) {
            Context context = mContextRef.get();
            if (context instanceof Activity && mMediaLayout != null
                    && !((Activity) context).isDestroyed()) {
                // Fullscreen is kept while an ad is still to come (pre-roll ending or post-roll
                // pending) so the next clip stays fullscreen.
                if (mFullScreen && !isPatchPlaying()) {
                    mFullScreen = false;
                    mMediaLayout.exitFullScreen(mContainer);
                    requestOrienation(1);
                    IVideoFullscreen fullscreen;
                    if (mFullScreenListenerRef != null) {
                        fullscreen = mFullScreenListenerRef.get();
                    } else {
                        fullscreen = null;
                    }
                    if (fullscreen != null) {
                        fullscreen.onFullscreen(mFullScreen);
                    }
                    if (mEventReporter != null) {
                        mEventReporter.sendPlayEvent(mIsListMode ? "feed_fullscreen_exit_normal" : "detail_fullscreen_exit_normal");
                    }
                }
                mMediaLayout.disableAutoRotate();
                stopProgressUpdate();
                // A finished pre-roll keeps the patch layout because the main video follows
                // straight away.
                if (mPlayMode != 1) {
                    mMediaLayout.setIsPatchVideo(false, false);
                }
                mMediaLayout.setPlayIcon(true, mLive);
                // Feed auto-play just drops the player view; other modes show a full end state at
                // 100% with the controls.
                if (mIsListMode && isDirectPlay()) {
                    mMediaLayout.showNoSoundTip(false);
                    mMediaLayout.releaseMediaPlayer();
                } else {
                    mMediaLayout.setSeekProgress(100);
                    mMediaLayout.setTimeDesc(mDisplayTime, mDisplayTime);
                    mMediaLayout.removeDismissToolBarMsg();
                    // With complete partner data the end banner image depends on whether the app
                    // is installed, and the listener logs a jump or download show event.
                    if (mThirdPartnerData != null && !TextUtils.isEmpty(mThirdPartnerData.packageName)
                            && !TextUtils.isEmpty(mThirdPartnerData.androidOpenUrl)
                            && !TextUtils.isEmpty(mThirdPartnerData.androidDownloadUrl)) {
                        boolean installed;
                        if (IntentUtils.isAppInstalled(ArticleApplication.getInstance(), mThirdPartnerData.packageName)) {
                            mMediaLayout.setThirdImageUrl(mThirdPartnerData.inBannerOpenImgUrl);
                            installed = true;
                        } else {
                            mMediaLayout.setThirdImageUrl(mThirdPartnerData.inBannerDownloadImgUrl);
                            installed = false;
                        }
                        if (mThirdPartnerListenerRef != null) {
                            IVideoController.IThirdPartnerListner listner = mThirdPartnerListenerRef.get();
                            if (listner != null) {
                                listner.onShowEvent(installed ? "player_show_jump" : "player_show_download");
                            }
                        }
                        mMediaLayout.showToolBar(true, true, false);
                    } else if (mPatchVideo) {
                        mMediaLayout.showToolBar(true, false, !isPatchVideo());
                    } else {
                        mMediaLayout.showToolBar(true);
                    }
                    mMediaLayout.dismissLoading();
                    mMediaLayout.trySetTitleVisiable(mIsListMode);
                }
                if (mLive) {
                    mMediaLayout.showLiveError(context.getResources().getString(R.string.live_video_end), !mIsListMode);
                }
                // The end screen shows related videos in lists. In detail it shows the cover only
                // after a post-roll, or after a main video with no post-roll waiting.
                if (!mPlayError && mVideoItem != null && mVideoItem.groupId > 0L) {
                    if (mIsListMode) {
                        View relatedView = mRelatedViewRef == null ? null : mRelatedViewRef.get();
                        mMediaLayout.showRelatedVideo(getBindedTag(), relatedView);
                        if (AppData.inst().getAbSettings().isUseVideoFinishNewUI() && mAdId <= 0L && !mLive
                                && mThirdPartnerData == null) {
                            mMediaLayout.showNewCover(mVideoItem);
                        }
                    } else if (mPlayMode == 2 || mPlayMode == 3 && !hasAfterPatchAd()) {
                        mMediaLayout.showCover(mVideoItem.detailVideoLargeImage, mIsListMode);
                        if (AppData.inst().getAbSettings().isUseVideoFinishNewUI() && mAdId <= 0L && !mLive
                                && mThirdPartnerData == null) {
                            mMediaLayout.showNewCover(mVideoItem);
                        }
                    }
                }
                // Marked completed before the error and event handling below; the over events read
                // it as 100%.
                mPlayCompleted = true;
                JSONObject statsReport = null;
                long lastVideoTime;
                if (mPlayStats != null) {
                    // More than 2 s left counts as a break: duration 60000 and position 57000
                    // leave 3000, so markBreak runs.
                    if (mDuration - mCurrentPosition > 2000L) {
                        mPlayStats.markBreak();
                    }
                    // The session report's "vt" value is kept so the main video's stats can be
                    // told how long the pre-roll ran.
                    statsReport = mPlayStats.endSession(mPlayError);
                    if (statsReport != null && statsReport.has("vt")) {
                        lastVideoTime = 0L;
                        try {
                            lastVideoTime = statsReport.getLong("vt");
                        } catch (Exception e) {
                        }
                    } else {
                        lastVideoTime = 0L;
                    }
                } else {
                    lastVideoTime = 0L;
                }
                // An error gets one retry on a backup URL with the cache proxy off. The retry
                // seeks to the current position only when the player was prepared and VideoConfig
                // allows it.
                if (mPlayError) {
                    String retryUrl = getRetryUrl();
                    if (!StringUtils.isEmpty(retryUrl)) {
                        if (mPrepared && VideoConfig.retryFromCurrentPosition()) {
                            mSeekPosition = getCurrentPlayPosition();
                        }
                        mRetryCount++;
                        mMediaPlayer.reset();
                        mPlayError = false;
                        mUseCache = false;
                        playUrl(MediaHelper.getVideoSource(retryUrl));
                        return;
                    }
                    String errorMessage;
                    // The toast suffix depends on the cause: no network gives -977, a what of
                    // -10000 gives -976, and anything else gives -975.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        errorMessage = context.getString(R.string.video_play_error) + "-977";
                    } else if (what == -10000) {
                        errorMessage = context.getString(R.string.video_play_error) + "-976";
                    } else {
                        errorMessage = context.getString(R.string.video_play_error) + "-975";
                    }
                    // A failure while the cache proxy was in use is recorded for this id in the
                    // cache controller, and caching is turned off.
                    if (videoDataContainer != null && !StringUtils.isEmpty(mVideoId) && mUseCache) {
                        mUseCache = false;
                        VideoCacheController.getInstance().setPlayFailFlag(mVideoId);
                    }
                    ToastUtils.showToast(context, R.drawable.ic_toast_error, errorMessage);
                    if (AppData.inst().getAbSettings().isVideoDiagnosisEnabled()) {
                        new VideoDiagnosisRequest(mVideoId, mCurrentUrl, errorMessage, mErrorMessage, statsReport).start();
                    }
                    releaseMediaInternal(false, true);
                }
                // Over events follow the same rule as break events: feed auto-play logs feed_over
                // only after the user has entered the detail page.
                if (mEventReporter != null) {
                    if (!mIsListMode || mIsListMode && !isDirectPlay()) {
                        mEventReporter.sendPlayEvent(mIsListMode ? "feed_over" : "detail_over");
                    }
                    if (mIsListMode && isDirectPlay() && mEnterDetail) {
                        mEventReporter.sendPlayEvent("feed_over");
                    }
                }
                // Play time is folded in again before the duration fields are built; percent is
                // fixed at 100 because mPlayCompleted is already true.
                JSONObject extraJsonParam = new JSONObject();
                try {
                    if (mPlayStartTime > 0L) {
                        mPlayedTime += System.currentTimeMillis() - mPlayStartTime;
                        mPlayStartTime = 0L;
                    }
                    if (mAdStartTime > 0L) {
                        mAdElapsed = System.currentTimeMillis() - mAdStartTime;
                        mSmallPlayTime += mAdElapsed;
                        mAdStartTime = 0L;
                    }
                    extraJsonParam.put("duration", mPlayedTime - mSmallPlayTime);
                    if (mPlayCompleted) {
                        extraJsonParam.put("percent", 100);
                    } else {
                        extraJsonParam.put("percent", MediaHelper.timeToPercent(mCurrentPosition, mDuration));
                    }
                    extraJsonParam.put("small_play_time", mSmallPlayTime);
                    extraJsonParam.put("log_extra", mLogExtra);
                    if (mVideoItem != null && mVideoItem.videoSubjectId > 0L) {
                        extraJsonParam.put("video_subject_id", mVideoItem.videoSubjectId);
                    }
                } catch (Exception e) {
                }
                // The splash listener gets the total played time and the percent reached.
                if (mSplashAdListenerRef != null) {
                    IVideoController.ISplashAdListener splashListener = mSplashAdListenerRef.get();
                    if (splashListener != null) {
                        splashListener.onComplete(mPlayedTime, MediaHelper.timeToPercent(mCurrentPosition, mDuration));
                    }
                }
                // Ad over events use patch_ labels for patch clips; splash ads log play_over with
                // their own extra data instead.
                if (mAdId > 0L) {
                    if (!mSplashAd) {
                        if (!mIsListMode || mIsListMode && !isDirectPlay()) {
                            if (isPatchVideo()) {
                                AdEventLogger.logUmengAdEvent(context, "embeded_ad",
                                        mIsListMode ? "patch_feed_over" : "patch_detail_over", mAdId, 0L, extraJsonParam, 0);
                            } else {
                                AdEventLogger.logUmengAdEvent(context, "embeded_ad",
                                        mIsListMode ? "feed_over" : "detail_over", mAdId, 0L, extraJsonParam, 0);
                            }
                        }
                        if (mIsListMode && isDirectPlay() && mEnterDetail) {
                            AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad",
                                    isPatchVideo() ? "patch_feed_over" : "feed_over", mAdId, 0L, extraJsonParam, 0);
                        }
                    } else {
                        // Percent here is played time against duration, not the position reached.
                        JSONObject splashJsonParam = null;
                        try {
                            splashJsonParam = new JSONObject();
                            splashJsonParam.put("log_extra", mLogExtra);
                            splashJsonParam.put("duration", mPlayedTime);
                            splashJsonParam.put("percent", MediaHelper.timeToPercent(mPlayedTime, mDuration));
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "splash_ad", "play_over", mAdId, 0L,
                                splashJsonParam, 3);
                    }
                }
                try {
                    extraJsonParam.put("position", mIsListMode ? "list" : "detail");
                } catch (JSONException e) {
                }
                // Item-level video_over is logged for the non-ad path too; feed auto-play adds its
                // own labelled event below.
                if (mVideoItem != null) {
                    try {
                        extraJsonParam.put("item_id", mVideoItem.itemId);
                        extraJsonParam.put("aggr_type", mVideoItem.aggrType);
                    } catch (JSONException e) {
                    }
                    if (!mIsListMode || mIsListMode && !isDirectPlay()) {
                        AdEventTracker.logEvent(context, "video_over", getCategoryLabel("click"), mVideoItem.groupId,
                                mAdId, extraJsonParam);
                    }
                    if (mDirectPlay) {
                        JSONObject extraJsonParam2 = new JSONObject();
                        try {
                            extraJsonParam2.put("duration", mPlayedTime);
                            extraJsonParam2.put("percent", MediaHelper.timeToPercent(mCurrentPosition, mDuration));
                            extraJsonParam2.put("log_extra", mLogExtra);
                            extraJsonParam2.put("position", mIsListMode ? "list" : "detail");
                            extraJsonParam2.put("item_id", mVideoItem.itemId);
                            if (mVideoItem.videoSubjectId > 0L) {
                                extraJsonParam2.put("video_subject_id", mVideoItem.videoSubjectId);
                            }
                        } catch (Exception e) {
                        }
                        // Label choice: feed auto-play after entering the detail page gives
                        // feed_back_play_over, plain feed auto-play gives feed_play_over, and
                        // detail auto-play gives auto_detail_play_over.
                        String label;
                        if (mIsListMode) {
                            label = mEnterDetail ? "feed_back_play_over" : "feed_play_over";
                        } else {
                            label = "auto_detail_play_over";
                        }
                        if (mAdId > 0L) {
                            AdEventLogger.logUmengAdEvent(context, "embeded_ad", label, mAdId, 0L, extraJsonParam2, 0);
                        } else {
                            AdEventTracker.logEvent(context, "video_over", label, mVideoItem.groupId, 0L, extraJsonParam2);
                        }
                        if (mIsListMode && mEnterDetail) {
                            AdEventTracker.logEvent(context, "video_over", getCategoryLabel("click"),
                                    mVideoItem.groupId, mAdId, extraJsonParam);
                        }
                    }
                }
                // A feed auto-play that finishes is fully released, and its counters are zeroed
                // for the next row.
                if (isDirectPlay() && mIsListMode) {
                    releaseMedia();
                    mPlayedTime = 0L;
                    mSmallPlayTime = 0L;
                }
                DetailStateListener pageListener;
                if (mDetailPageListenerRef != null) {
                    pageListener = mDetailPageListenerRef.get();
                } else {
                    pageListener = null;
                }
                // After a pre-roll a new stats session starts for the main video and caching is
                // re-evaluated, since playPatchVideo had turned it off.
                if (mPlayMode == 1) {
                    stopPatchVideo(false);
                    mPlayedTime = 0L;
                    mSmallPlayTime = 0L;
                    if (mPlayStats != null) {
                        mPlayStats.startSession(mVideoId);
                        mPlayStats.setAdLeaveTime(lastVideoTime);
                    }
                    if (mVideoItem != null) {
                        mUseCache = canUseCache(mVideoItem);
                    }
                    playMainVideo();
                } else if (mPlayMode == 3) {
                    // A main video with a post-roll plays the post-roll; otherwise the page is
                    // told the video ended without an ad.
                    if (hasAfterPatchAd()) {
                        stopPatchVideo(false);
                        mPlayedTime = 0L;
                        mSmallPlayTime = 0L;
                        if (mPlayStats != null) {
                            mPlayStats.startSession(mVideoId);
                        }
                        playPatchVideo(false);
                    } else {
                        // No follow-up clip: progress polling stops and the list-pause state is
                        // dropped before the page is notified.
                        stopProgressUpdate();
                        mPausedFromList = false;
                        if (pageListener != null) {
                            pageListener.onVideoComplete(false);
                        }
                    }
                } else if (mPlayMode == 2) {
                    // After a post-roll the play is reset much like a release, including the ad
                    // id, but the view stays in place, and the page gets true.
                    if (mMediaPlayer != null) {
                        mMediaPlayer.release();
                    }
                    stopProgressUpdate();
                    mPlayedTime = 0L;
                    mPlayStartTime = 0L;
                    mCurrentPosition = 0L;
                    mDuration = 0L;
                    mPlayCompleted = false;
                    mPrepared = false;
                    mPlayError = false;
                    mDragPosition = 0L;
                    mBufferReported = false;
                    mSeekPosition = -1L;
                    mVideoHeight = 0;
                    mVideoWidth = 0;
                    mPlayMode = -1;
                    mPatchVideo = false;
                    mLastAdTime = 0L;
                    mAdLeftTime = 0;
                    mSkipTime = 0;
                    mAdId = 0L;
                    mPausedFromList = false;
                    unregisterNetworkReceiver();
                    clearPendingActions();
                    if (pageListener != null) {
                        pageListener.onVideoComplete(true);
                    }
                } else {
                    // Any other mode, such as -1 after a reset, only zeroes the counters and tells
                    // the page false.
                    mPlayedTime = 0L;
                    mSmallPlayTime = 0L;
                    if (pageListener != null) {
                        pageListener.onVideoComplete(false);
                    }
                }
            }
        }
    }

    /**
     * Pins the splash overlay at fixed margins from the top-left.
     * Non-frame layout params are only logged.
     */
    private void syncPositionForSplash(int topMargin, int leftMargin) {
        if (!(mMediaLayout.getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            Logger.d("VideoController", "syncPositionForSplash layout params!");
        } else {
            // The container location is read for the splash path as well, but only the given
            // margins are applied.
            mContainer.getLocationInWindow(mParentLocation);
            FrameLayout.LayoutParams layoutParams = mMediaLayout.getLayoutParams();
            if (layoutParams != null) {
                layoutParams.topMargin = topMargin;
                layoutParams.leftMargin = leftMargin;
                layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                mMediaLayout.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * Creates the queue on first use.
     */
    private void addPendingAction(Runnable action) {
        if (mPendingActions == null) {
            mPendingActions = new ArrayList<>();
        }
        mPendingActions.add(action);
    }

    /**
     * Points the current player at the URL, after proxying, and prepares the overlay for the
     * clip's mode. The player is started later by ShowControllerTask, once a surface exists.
     */
    private void playUrl(String url) {
        boolean fitSize = true;
        if (hasContext()) {
            String playUrl = getProxyUrl(url);
            // A new clip always starts unpaused, even when it is handed over from a finished one.
            mKeepPaused = false;
            mCurrentUrl = playUrl;
            if (mMediaPlayer != null) {
                mMediaPlayer.setDataSource(playUrl);
            }
            // Control layout by mode: feed auto-play hides everything, patch clips hide the
            // toolbar and title, live hides only the toolbar, and a normal clip shows the toolbar.
            if (mIsListMode && isDirectPlay()) {
                mMediaLayout.setDirectPlay(true);
                mMediaLayout.dismissToolBar(false, false);
                mMediaLayout.trySetTitleVisiable(false);
            } else if (mPatchVideo) {
                mMediaLayout.dismissToolBar(false, !isPatchVideo());
                mMediaLayout.trySetTitleVisiable(false);
            } else if (mLive) {
                mMediaLayout.dismissToolBar(false, false);
            } else {
                mMediaLayout.setDirectPlay(false);
                mMediaLayout.showToolBar(false);
                mMediaLayout.trySetTitleVisiable(mIsListMode && !isFullScreen());
            }
            // The landing button appears only in detail mode for a non-patch ad that has a landing
            // URL.
            if (mAdId > 0L && !mIsListMode && !StringUtils.isEmpty(mAdLandingUrl) && !isPatchVideo()) {
                mMediaLayout.setAdGoLanding(true);
            } else {
                mMediaLayout.setAdGoLanding(false);
            }
            mMediaLayout.showNoSoundTip(false);
            mMediaLayout.dismissCover();
            // Patch clips get false here and every other clip gets true.
            mMediaLayout.setPlayerSurfaceViewSize(mPatchVideo ? false : fitSize);
            // With an empty URL nothing is started.
            if (!StringUtils.isEmpty(playUrl)) {
                Logger.d("VideoController", "Get Video Source: " + mCurrentUrl);
                // Both surface flags are cleared and the view is hidden and shown again, so the
                // start action waits for a fresh surfaceCreated or textureViewCreated.
                mSurfaceCreated = false;
                mSurfaceValid = false;
                mMediaLayout.setSurfaceViewVisible(View.GONE);
                mMediaLayout.setSurfaceViewVisible(View.VISIBLE);
                mMediaLayout.setPlayIcon(false, mLive);
                runWhenSurfaceReady(new ShowControllerTask(this));
                if (mPlayStats != null) {
                    mPlayStats.setVideoUrl(playUrl);
                }
            }
        }
    }

    /**
     * Ends a patch clip early or after completion. It releases the player, shows the end-state
     * controls, logs skip and break events for an unfinished ad, and resets the play state.
     */
    private void stopPatchVideo(boolean skipped) {
        if (mPlayUrlThread != null) {
            mPlayUrlThread.cancelRequest();
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.release();
        }
        // Leaving a pre-roll keeps fullscreen because isPatchPlaying is still true for mode 1; a
        // post-roll (mode 2) leaves fullscreen.
        if (mFullScreen && !isPatchPlaying()) {
            mFullScreen = !mFullScreen;
            mMediaLayout.exitFullScreen(mContainer);
            requestOrienation(1);
            IVideoFullscreen fullscreen;
            if (mFullScreenListenerRef != null) {
                fullscreen = mFullScreenListenerRef.get();
            } else {
                fullscreen = null;
            }
            if (fullscreen != null) {
                fullscreen.onFullscreen(mFullScreen);
            }
        }
        mMediaLayout.updateAdPatchVideoPanel(false);
        mMediaLayout.setPlayIcon(true, mLive);
        stopProgressUpdate();
        mHandler.removeCallbacks(mTimeoutRunnable);
        // As in onPlayComplete, a pre-roll keeps the patch layout for the main video that follows.
        if (mPlayMode != 1) {
            mMediaLayout.setIsPatchVideo(false, false);
        }
        mMediaLayout.setSeekProgress(100);
        mMediaLayout.setTimeDesc(mDisplayTime, mDisplayTime);
        mMediaLayout.removeDismissToolBarMsg();
        if (mPatchVideo) {
            mMediaLayout.showToolBar(true, false, !isPatchVideo());
        } else {
            mMediaLayout.showToolBar(true);
        }
        mMediaLayout.dismissLoading();
        mMediaLayout.trySetTitleVisiable(mIsListMode);
        if (!mPlayError && mVideoItem != null && mVideoItem.groupId > 0L) {
            if (mIsListMode) {
                View relatedView = mRelatedViewRef == null ? null : mRelatedViewRef.get();
                mMediaLayout.showRelatedVideo(getBindedTag(), relatedView);
                if (AppData.inst().getAbSettings().isUseVideoFinishNewUI() && mAdId <= 0L && !mLive
                        && mThirdPartnerData == null) {
                    mMediaLayout.showNewCover(mVideoItem);
                }
            } else if (mPlayMode == 2 || mPlayMode == 3 && !hasAfterPatchAd()) {
                mMediaLayout.showCover(mVideoItem.detailVideoLargeImage, mIsListMode);
                if (AppData.inst().getAbSettings().isUseVideoFinishNewUI() && mAdId <= 0L && !mLive
                        && mThirdPartnerData == null) {
                    mMediaLayout.showNewCover(mVideoItem);
                }
            }
        }
        // Called from onPlayComplete, mPlayCompleted is true and these break events are skipped;
        // from a skip or jump they are logged.
        if (!mPlayCompleted && !StringUtils.isEmpty(mVideoId) && (!mIsListMode || mIsListMode && !isDirectPlay())) {
            mEventReporter.sendPlayEvent(mIsListMode ? "feed_break" : "detail_break");
        }
        JSONObject extraJsonParam = new JSONObject();
        try {
            if (mPlayStartTime > 0L) {
                mPlayedTime += System.currentTimeMillis() - mPlayStartTime;
                mPlayStartTime = 0L;
            }
            extraJsonParam.put("duration", mPlayedTime - mSmallPlayTime);
            extraJsonParam.put("percent", MediaHelper.timeToPercent(mCurrentPosition, mDuration));
            extraJsonParam.put("small_play_time", mSmallPlayTime);
            extraJsonParam.put("log_extra", mLogExtra);
            if (mVideoItem != null && mVideoItem.videoSubjectId > 0L) {
                extraJsonParam.put("video_subject_id", mVideoItem.videoSubjectId);
            }
        } catch (Exception e) {
        }
        // feed_skip or detail_skip is logged first when the user skipped, followed by the break
        // event.
        if (!mPlayCompleted && mAdId > 0L && !StringUtils.isEmpty(mVideoId)) {
            if (skipped) {
                AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad",
                        mIsListMode ? "feed_skip" : "detail_skip", mAdId, 0L, extraJsonParam, 0);
            }
            if (isPatchVideo()) {
                AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad",
                        mIsListMode ? "patch_feed_break" : "patch_detail_break", mAdId, 0L, extraJsonParam, 0);
            } else {
                AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad",
                        mIsListMode ? "feed_break" : "detail_break", mAdId, 0L, extraJsonParam, 0);
            }
        }
        if (!mPlayCompleted && mVideoItem != null) {
            try {
                extraJsonParam.put("position", mIsListMode ? "list" : "detail");
                extraJsonParam.put("item_id", mVideoItem.itemId);
                extraJsonParam.put("aggr_type", mVideoItem.aggrType);
                if (mVideoItem != null && mVideoItem.videoSubjectId > 0L) {
                    extraJsonParam.put("video_subject_id", mVideoItem.videoSubjectId);
                }
            } catch (JSONException e) {
            }
            if (mDirectPlay && mIsListMode) {
                JSONObject extraJsonParam2 = new JSONObject();
                try {
                    extraJsonParam2.put("duration", mPlayedTime);
                    extraJsonParam2.put("percent", MediaHelper.timeToPercent(mCurrentPosition, mDuration));
                    extraJsonParam2.put("log_extra", mLogExtra);
                    extraJsonParam2.put("position", mIsListMode ? "list" : "detail");
                    if (mVideoItem != null) {
                        extraJsonParam2.put("item_id", mVideoItem.itemId);
                        if (mVideoItem.videoSubjectId > 0L) {
                            extraJsonParam2.put("video_subject_id", mVideoItem.videoSubjectId);
                        }
                    }
                } catch (JSONException e) {
                }
                if (mAdId > 0L) {
                    AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", "feed_auto_over", mAdId, 0L,
                            extraJsonParam2, 0);
                } else {
                    AdEventTracker.logEvent(BaseApplication.getInstance(), "video_over", "feed_auto_over",
                            mVideoItem.groupId, 0L, extraJsonParam2);
                }
                if (mEnterDetail) {
                    AdEventTracker.logEvent(BaseApplication.getInstance(), "video_over", getCategoryLabel("click"),
                            mVideoItem.groupId, mAdId, extraJsonParam);
                }
            } else {
                AdEventTracker.logEvent(BaseApplication.getInstance(), "video_over", getCategoryLabel("click"),
                        mVideoItem.groupId, mAdId, extraJsonParam);
            }
        }
        // Reset for the next clip: mPlayMode -1 and mAdId 0, so the main video that follows is not
        // treated as an ad.
        mPlayedTime = 0L;
        mPlayStartTime = 0L;
        mCurrentPosition = 0L;
        mDuration = 0L;
        mPlayCompleted = false;
        mPrepared = false;
        mPlayError = false;
        mDragPosition = 0L;
        mBufferReported = false;
        mSeekPosition = -1L;
        mVideoHeight = 0;
        mVideoWidth = 0;
        mPlayMode = -1;
        mPatchVideo = false;
        mLastAdTime = 0L;
        mAdLeftTime = 0;
        mSkipTime = 0;
        mAdId = 0L;
        mPatchVideo = false;
        unregisterNetworkReceiver();
        clearPendingActions();
    }

    /**
     * Restarts or continues from the end-state controls. The player state is read before
     * startPlay(): STATE_COMPLETED, which isVideoPlaybackCompleted() treats as done, logs "play"; any
     * other state logs "continue".
     */
    private void replay() {
        // Restarting the progress poll gives a clean 800 ms schedule.
        mMediaLayout.sendDismissToolBarMsg();
        stopProgressUpdate();
        startProgressUpdate();
        boolean wasCompleted = mMediaPlayer.getCurrentState() == SSMediaPlayerWrapper.STATE_COMPLETED;
        if (wasCompleted) {
            mEventReporter.sendPlayEvent(mIsListMode ? "feed_play" : "detail_play");
        } else {
            mEventReporter.sendPlayEvent(mIsListMode ? "feed_continue" : "detail_continue");
            JSONObject viewJsonParam = new JSONObject();
            try {
                viewJsonParam.put("View", mIsListMode ? "Channel" : "Detail");
                if (mIsListMode) {
                    viewJsonParam.put("View Channel", mCategory);
                }
            } catch (Exception e) {
            }
        }
        // With false, no load timeout is armed and the play clock starts now.
        startPlay(false);
        try {
            JSONObject extraJsonParam = new JSONObject();
            if (mIsListMode) {
                extraJsonParam.put("position", "list");
            } else {
                extraJsonParam.put("position", "detail");
            }
            if (mVideoItem != null) {
                extraJsonParam.put("item_id", mVideoItem.itemId);
                extraJsonParam.put("aggr_type", mVideoItem.aggrType);
                AdEventTracker.logEvent(BaseApplication.getInstance(), "video_play", getCategoryLabel("click"),
                        mVideoItem.groupId, mAdId, extraJsonParam);
            }
        } catch (JSONException e) {
        }
        // Ad events mirror the choice above: a completed clip logs play and any other state logs
        // continue.
        if (mAdId > 0L) {
            if (wasCompleted) {
                AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad",
                        mIsListMode ? "feed_play" : "detail_play", mAdId, 0L, mAdLogExtras, 0);
            } else {
                AdEventTracker.logEvent(BaseApplication.getInstance(), "embeded_ad",
                        mIsListMode ? "feed_continue" : "detail_continue", mAdId, 0L, mAdLogExtras);
            }
        }
    }

    /**
     * Plays the first listed patch ad whose position matches (1 before, 2 after) and which has a
     * video. It returns true only when one was started, and does nothing when hasPatchAd is false.
     */
    private boolean playPatchVideo(boolean beforeVideo) {
        boolean started = false;
        if (hasPatchAd()) {
            int patchPosition;
            if (beforeVideo) {
                patchPosition = 1;
            } else {
                patchPosition = 2;
            }
            mMediaLayout.handleBtnAdShowOrHide(false);
            for (int index = 0; index < videoDataContainer.videoAdRefList.size(); index++) {
                VideoAdRef adRef = videoDataContainer.videoAdRefList.get(index);
                if (adRef != null && adRef.patch_position == patchPosition && adRef.mVideo1 != null) {
                    mMediaLayout.setVideoSize(adRef.mVideo1.mVWidth, adRef.mVideo1.mVHeight);
                    mVideoWidth = adRef.mVideo1.mVWidth;
                    mVideoHeight = adRef.mVideo1.mVHeight;
                    mPlayMode = patchPosition;
                    mPatchVideo = true;
                    mAdId = adRef.id;
                    mLogExtra = adRef.log_extra;
                    mAdLandingUrl = adRef.external_url;
                    mSkipTime = adRef.skip_time;
                    // The second argument is true when the ad has no skip countdown (-1).
                    mMediaLayout.setIsPatchVideo(true, mSkipTime == -1);
                    mMediaLayout.updateAdLeftTime(adRef.duration, mSkipTime);
                    // The player is swapped so the ad gets a clean instance; the previous one is
                    // kept until the next swap.
                    if (mMediaPlayer != null) {
                        if (mOldMediaPlayer != null) {
                            mOldMediaPlayer.onDestroy();
                        }
                        mOldMediaPlayer = mMediaPlayer;
                        mMediaPlayer.onRelease();
                    }
                    mHandler = new WeakHandler(this);
                    mMediaPlayer = new SSMediaPlayerWrapper(mHandler, false);
                    mPlayedTime = 0L;
                    mPlayError = false;
                    mAdLogExtras = new JSONObject();
                    try {
                        if (!StringUtils.isEmpty(mLogExtra)) {
                            mAdLogExtras.put("log_extra", mLogExtra);
                        }
                    } catch (JSONException e) {
                    }
                    AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", "show", mAdId, 0L,
                            mAdLogExtras, 0);
                    AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad",
                            mIsListMode ? "feed_play" : "detail_play", mAdId, 0L, mAdLogExtras, 0);
                    // Play tracking URLs and the show and play events are sent when the clip is
                    // chosen, before it starts rendering.
                    AppUtil.sendUrls(adRef.play_track_url_list, BaseApplication.getInstance());
                    // Ad clips never go through the cache proxy.
                    mUseCache = false;
                    if (mPlayStats != null) {
                        mPlayStats.setType(beforeVideo ? 196608 : 196609);
                    }
                    playUrl(MediaHelper.getVideoSource(adRef.mVideo1.mMainUrl));
                    return true;
                }
            }
            return started;
        }
        return started;
    }

    /**
     * Shared setup for both constructors: render-start support flag, first player and event
     * reporter.
     */
    private void init() {
        // JELLY_BEAN_MR1 is API level 17.
        mSupportRenderStart = Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1;
        mMediaPlayer = new SSMediaPlayerWrapper(mHandler, false);
        mEventReporter = new VideoStatsReporter(ArticleApplication.getInstance());
    }

    /**
     * Listens for connectivity changes and the screen turning off on the application context so the
     * receiver outlives any activity. The flag is set before registering, so a failed registration still counts as
     * registered.
     */
    private void registerNetworkReceiver() {
        if (!mReceiverRegistered) {
            Context context = BaseApplication.getInstance();
            mReceiverRegistered = true;
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
            filter.addAction("android.intent.action.SCREEN_OFF");
            try {
                context.registerReceiver(mNetworkReceiver, filter);
            } catch (Exception e) {
            }
        }
    }

    /**
     * The flag is cleared before unregistering, and errors are swallowed, so a second call does
     * nothing.
     */
    private void unregisterNetworkReceiver() {
        if (mReceiverRegistered) {
            Context context = BaseApplication.getInstance();
            mReceiverRegistered = false;
            try {
                context.unregisterReceiver(mNetworkReceiver);
            } catch (Exception e) {
            }
        }
    }

    /**
     * A new id per play, such as millis "_" deviceId, and one debug toast per session.
     */
    private void newSessionId() {
        mSessionId = System.currentTimeMillis() + "_" + AppLog.getDeviceId();
        mDebugInfoShown = false;
    }

    /**
     * True within 2000 ms of the last portrait request, e.g. 1500 ms after leaving fullscreen.
     */
    private boolean isOrientationChangedRecently() {
        return System.currentTimeMillis() - mLastOrientationTime < 2000L;
    }

    /**
     * False when no context was given or the context has been collected.
     */
    final boolean hasContext() {
        return mContextRef != null && mContextRef.get() != null;
    }

    private void clearMediaView() {
        if (mMediaLayout != null) {
            mMediaLayout.clearView();
        }
    }

    /**
     * Removing first keeps at most one poll pending.
     */
    final void startProgressUpdate() {
        stopProgressUpdate();
        mHandler.postDelayed(mProgressRunnable, 800L);
    }

    final void stopProgressUpdate() {
        mHandler.removeCallbacks(mProgressRunnable);
    }

    /**
     * Plays the selected clarity of the main video from the data container. It does nothing
     * without a container, a video ref or a selected entry.
     */
    private void playMainVideo() {
        if (videoDataContainer != null && videoDataContainer.videoRef != null) {
            mMediaLayout.handleBtnAdShowOrHide(true);
            VideoRef videoRef = videoDataContainer.videoRef;
            VideoInfo selectedVideoInfo = videoRef.getSelectedVideoInfo();
            if (selectedVideoInfo != null) {
                mMediaLayout.restoreClaritySelectByCache(selectedVideoInfo.mDefinitionStr, videoRef.mVideo3,
                        videoRef.mVideo2, videoRef.mVideo1);
                mMediaLayout.setSelectClarityItem(selectedVideoInfo, null);
                mMediaLayout.setVideoSize(selectedVideoInfo.mVWidth, selectedVideoInfo.mVHeight);
                mVideoWidth = selectedVideoInfo.mVWidth;
                mVideoHeight = selectedVideoInfo.mVHeight;
                // Mode 3 marks the main video; isPatchVideo becomes false.
                mPlayMode = 3;
                mMediaLayout.setIsPatchVideo(false, false);
                if (mMediaPlayer != null) {
                    if (mOldMediaPlayer != null) {
                        mOldMediaPlayer.onDestroy();
                    }
                    mOldMediaPlayer = mMediaPlayer;
                    mMediaPlayer.onRelease();
                }
                mHandler = new WeakHandler(this);
                mMediaPlayer = new SSMediaPlayerWrapper(mHandler, false);
                mPlayedTime = 0L;
                mPlayError = false;
                // The saved position applies only with keep-position enabled and the same id.
                // Otherwise mSeekPosition keeps whatever the caller set, as onStopTrackingTouch
                // does before calling this.
                if (AppData.inst().isVideoKeepPos()
                        && TextUtils.equals(videoRef.mVideoId, VideoPref.getLastVideoId())) {
                    mSeekPosition = VideoPref.getLastVideoPos();
                }
                // The type codes passed here distinguish ad plays from plain plays.
                if (mPlayStats != null) {
                    mPlayStats.setAdExist(hasPatchAd());
                    mPlayStats.setType(isAd() ? 65537 : 65536);
                }
                playUrl(MediaHelper.getVideoSource(selectedVideoInfo.mMainUrl));
            }
        }
    }

    /**
     * Patch ads play only on Wi-Fi, when the list is not empty, and never after a play click or
     * during auto-play.
     */
    private boolean hasPatchAd() {
        return videoDataContainer != null && videoDataContainer.videoAdRefList != null
                && videoDataContainer.videoAdRefList.size() > 0 && !mPlayClicked
                && NetworkUtils.isWifi(ArticleApplication.getInstance()) && !isDirectPlay();
    }

    /**
     * True when any ad entry is a post-roll with a video. Unlike hasPatchAd it checks neither
     * network, click state nor auto-play.
     */
    private boolean hasAfterPatchAd() {
        boolean found = false;
        if (videoDataContainer != null && videoDataContainer.videoAdRefList != null
                && videoDataContainer.videoAdRefList.size() > 0) {
            for (int index = 0; index < videoDataContainer.videoAdRefList.size(); index++) {
                VideoAdRef adRef = videoDataContainer.videoAdRefList.get(index);
                if (adRef != null && adRef.patch_position == 2 && adRef.mVideo1 != null) {
                    return true;
                }
            }
            return found;
        }
        return found;
    }

    /**
     * A pre-roll goes straight to the main video; a post-roll runs the completion path with -1,
     * which ends in the mode-2 reset.
     */
    final void skipPatchVideo() {
        if (isPatchVideo()) {
            if (mPlayMode == 1) {
                stopPatchVideo(false);
                playMainVideo();
            } else {
                onPlayComplete(-1);
            }
        }
    }

    /**
     * Starts a live stream once the room is live. Waiting (2), error (0) and ended (1) states show
     * a message and log an event instead. It returns true only when playback was started.
     */
    private boolean playLive() {
        boolean notListMode = true;
        boolean started = false;
        Context context = mContextRef.get();
        if (context instanceof Activity && mLive && !((Activity) context).isDestroyed()) {
            if (videoDataContainer != null && videoDataContainer.liveVideoRef != null
                    && (videoDataContainer.liveVideoRef.mLiveVideo1 != null
                    || videoDataContainer.liveVideoRef.mLiveVideo2 != null)) {
                if (videoDataContainer.liveVideoRef.mLiveStatus == 2) {
                    mMediaLayout.showLiveError(context.getResources().getString(R.string.live_video_waiting),
                            mIsListMode ? false : notListMode);
                    AdEventTracker.logEvent(BaseApplication.getInstance(), "live", "waiting",
                            mVideoItem != null ? mVideoItem.groupId : 0L, 0L);
                } else if (videoDataContainer.liveVideoRef.mLiveStatus == 0) {
                    mMediaLayout.showLiveError(context.getResources().getString(R.string.live_video_error),
                            mIsListMode ? false : notListMode);
                    AdEventTracker.logEvent(BaseApplication.getInstance(), "live", "loadingfail",
                            mVideoItem != null ? mVideoItem.groupId : 0L, 0L);
                } else if (videoDataContainer.liveVideoRef.mLiveStatus == 1) {
                    mMediaLayout.showLiveError(context.getResources().getString(R.string.live_video_end),
                            mIsListMode ? false : notListMode);
                    AdEventTracker.logEvent(BaseApplication.getInstance(), "live", "over",
                            mVideoItem != null ? mVideoItem.groupId : 0L, 0L);
                } else {
                    // The first live source is preferred and the second is the fallback.
                    LiveVideoInfo liveVideoInfo = videoDataContainer.liveVideoRef.mLiveVideo1 != null
                            ? videoDataContainer.liveVideoRef.mLiveVideo1 : videoDataContainer.liveVideoRef.mLiveVideo2;
                    // The live size comes from the fields set from the bound view in
                    // play(CellRef).
                    mMediaLayout.setVideoSize(mVideoWidth, mVideoHeight);
                    mMediaLayout.setIsLiveVideo(true);
                    mPlayMode = 3;
                    if (mMediaPlayer != null) {
                        if (mOldMediaPlayer != null) {
                            mOldMediaPlayer.onDestroy();
                        }
                        mOldMediaPlayer = mMediaPlayer;
                        mMediaPlayer.onRelease();
                    }
                    mHandler = new WeakHandler(this);
                    // This player uses the single-argument constructor, unlike the other clip
                    // paths.
                    mMediaPlayer = new SSMediaPlayerWrapper(mHandler);
                    mPlayedTime = 0L;
                    mPlayError = false;
                    if (mPlayStats != null) {
                        mPlayStats.setType(131072);
                    }
                    mUseCache = false;
                    playUrl(liveVideoInfo.mMainUrl);
                    started = true;
                }
            } else {
                mMediaLayout.showLiveError(context.getResources().getString(R.string.live_video_error), !mIsListMode);
            }
        }
        return started;
    }

    /**
     * True while a pre-roll plays or a main video has a post-roll waiting; used to keep fullscreen
     * across clips.
     */
    private boolean isPatchPlaying() {
        return mPlayMode == 1 || mPlayMode == 3 && hasAfterPatchAd();
    }

    /**
     * At most one retry per play: once mRetryCount reaches 1 this returns null.
     */
    private String getRetryUrl() {
        return mRetryCount >= 1 ? null : getBackupUrl();
    }

    /**
     * Backup 1 is preferred, then backup 2. Example: on Wi-Fi with no retry yet, an empty backup 1
     * and a non-empty backup 2 return backup 2. Off Wi-Fi, or after preparation without
     * retry-from-position, it returns null.
     */
    private String getBackupUrl() {
        return (VideoConfig.retryFromCurrentPosition() || !mPrepared) && NetworkUtils.isWifi(ArticleApplication.getInstance())
                && mRetryCount < 1 && videoDataContainer != null
                && videoDataContainer.videoRef != null && videoDataContainer.videoRef.mVideo1 != null
                && (!StringUtils.isEmpty(videoDataContainer.videoRef.mVideo1.mBackupUrl1)
                || !StringUtils.isEmpty(videoDataContainer.videoRef.mVideo1.mBackupUrl2))
                ? !StringUtils.isEmpty(videoDataContainer.videoRef.mVideo1.mBackupUrl1)
                ? videoDataContainer.videoRef.mVideo1.mBackupUrl1
                : videoDataContainer.videoRef.mVideo1.mBackupUrl2 : null;
    }

    /**
     * Runs a copy of the queue so actions can queue more safely, then clears the whole queue,
     * including anything queued during the run.
     */
    private void runPendingActions() {
        if (!mRunningPendingActions && mPendingActions != null && !mPendingActions.isEmpty()) {
            mRunningPendingActions = true;
            for (Iterator iterator = new ArrayList<>(mPendingActions).iterator(); iterator.hasNext();) {
                Runnable action = (Runnable) iterator.next();
                action.run();
            }
            mPendingActions.clear();
            mRunningPendingActions = false;
        }
    }

    /**
     * Drops queued actions without running them.
     */
    private void clearPendingActions() {
        if (mPendingActions != null && !mPendingActions.isEmpty()) {
            mPendingActions.clear();
        }
    }

    /**
     * A fetch result is used unless VideoConfig requires a bound view and a list play has lost it
     * without being paused from the list.
     */
    private boolean canHandlePlayUrl() {
        View bindedView = mBindedViewRef != null ? mBindedViewRef.get() : null;
        return !VideoConfig.requireBindedView() || bindedView != null || !mIsListMode || isPauseFromList();
    }

    public void setContainerSize(int width, int height) {
        if (mMediaLayout != null) {
            mMediaLayout.setContainerSize(width, height);
        }
    }

    public void seekTo(long position) {
        if (mMediaPlayer != null) {
            mMediaPlayer.seekTo(position);
        }
    }

    /**
     * Runs at once when both the layout and this controller see a valid surface; otherwise the
     * action waits in the queue.
     */
    public void runWhenSurfaceReady(Runnable action) {
        if (action != null) {
            if (mMediaLayout.isSurfaceViewValid() && mSurfaceValid) {
                action.run();
            } else {
                addPendingAction(action);
            }
        }
    }

    /**
     * Shows loading, then gets the stream in order: a given URL plays directly, a cached container
     * plays the main video, and otherwise a GetPlayUrlThread fetch starts. Only the fetch path
     * tries a pre-roll, in MSG_OK.
     */
    public void fetchAndPlay(String url, String videoId, int playType) {
        mVideoId = videoId;
        if (isDirectPlay()) {
            mMediaLayout.setDirectPlay(true);
            mMediaLayout.dismissToolBar(false, false);
            mMediaLayout.trySetTitleVisiable(false);
        } else if (mPatchVideo) {
            mMediaLayout.dismissToolBar(false, !isPatchVideo());
            mMediaLayout.trySetTitleVisiable(false);
        } else if (mLive) {
            mMediaLayout.dismissToolBar(false, false);
        }
        if (mLive) {
            AdEventTracker.logEvent(BaseApplication.getInstance(), "live", "loading",
                    mVideoItem != null ? mVideoItem.groupId : 0L, 0L);
        }
        // The loading cover is shown only when the article has a large image.
        if (mVideoItem != null && mVideoItem.largeImage != null) {
            mMediaLayout.showLoadingCover(mVideoItem.largeImage);
        }
        mMediaLayout.showLoading();
        // Cached data for the id replaces the current container. A recorded failure for the id
        // turns caching off.
        VideoCacheController.getInstance().parseUrlFromArticleIfNeed(mVideoItem);
        VideoDataContainer dataContainer = VideoCacheController.getInstance().getDataContainer(videoId);
        if (dataContainer != null) {
            videoDataContainer = dataContainer;
            if (mUseCache && VideoCacheController.getInstance().hasFailed(videoId)) {
                mUseCache = false;
            }
        }
        // UTF-8 is always supported, so the decode exception cannot occur here.
        if (!TextUtils.isEmpty(url)) {
            try {
                playUrl(URLDecoder.decode(url, "UTF-8"));
            } catch (UnsupportedEncodingException e) {
            }
        } else if (dataContainer != null) {
            playMainVideo();
        } else {
            // The live flag is passed as 1 for normal videos and 2 for live.
            mPlayUrlThread = new GetPlayUrlThread(mHandler, playType, videoId, mVideoItem != null ? mVideoItem.itemId : 0L,
                    mCategory, !mLive ? 1 : 2, mAdId, true);
            mPlayUrlThread.start();
            if (DebugUtils.isDebug(ArticleApplication.getInstance())) {
                Log.e("url_cache", "get url from network!");
            }
        }
    }

    /**
     * Returns true when the back press was used: it leaves fullscreen, or it closes a detail video
     * outside a feed activity. A hidden overlay never consumes it.
     */
    @Override
    public boolean backPress(Activity activity) {
        boolean handled = false;
        if (isVideoVisible()) {
            if (mFullScreen) {
                mFullScreen = !mFullScreen;
                mMediaLayout.exitFullScreen(mContainer);
                mMediaLayout.trySetTitleVisiable(mIsListMode && mPlayCompleted);
                requestOrienation(1);
                mEventReporter.sendPlayEvent(mIsListMode ? "fullscreen_exit_back_button_list" : "fullscreen_exit_back_button_detail");
                IVideoFullscreen fullscreen;
                if (mFullScreenListenerRef != null) {
                    fullscreen = mFullScreenListenerRef.get();
                } else {
                    fullscreen = null;
                }
                if (fullscreen != null) {
                    fullscreen.onFullscreen(mFullScreen);
                }
                handled = true;
            } else if (!(activity instanceof IFeedActivity) && !mIsListMode && mContextRef != null
                    && mContextRef.get() != null) {
                // Closing here reports a close key event and releases the media; the close
                // listener is only read to log its absence.
                mEventReporter.sendPlayEvent("detail_video_close_key");
                releaseMedia();
                IVideoController.ICloseListener closeListener;
                if (mCloseListenerRef != null) {
                    closeListener = mCloseListenerRef.get();
                } else {
                    closeListener = null;
                }
                if (closeListener == null) {
                    Logger.e("VideoController", "close listenerRef is null or empty");
                }
                handled = true;
            }
        }
        return handled;
    }

    /**
     * The close listener is then no longer notified on release.
     */
    @Override
    public void clearOnCloseListener() {
        mCloseListenerRef = null;
    }

    /**
     * Re-attaches the overlay to a player handed over from elsewhere without restarting the
     * stream. The surface is rebuilt, the controls match the mode, and the video resumes once a
     * surface exists unless it is kept paused.
     */
    @Override
    public void continuePlay(boolean directPlay) {
        mSurfaceCreated = false;
        mSurfaceValid = false;
        mDirectPlay = directPlay;
        mPausedFromList = false;
        mMediaLayout.showMediaPlayer(mContainer);
        mMediaLayout.setIsLiveVideo(mLive);
        if (isPatchVideo()) {
            mMediaLayout.setIsPatchVideo(true, mSkipTime == -1);
        }
        // In a feed activity, auto-play sizes the container to the bound cell.
        if (mContextRef != null && mContextRef.get() instanceof IFeedActivity && directPlay && mBindedViewRef != null) {
            View bindedView = mBindedViewRef.get();
            if (bindedView != null) {
                setContainerSize(bindedView.getWidth(), bindedView.getHeight());
            }
        }
        // Hiding and showing the surface view together with the cleared flags makes the resume
        // wait for a new surface.
        mMediaLayout.setSurfaceViewVisible(View.GONE);
        mMediaLayout.setSurfaceViewVisible(View.VISIBLE);
        if (mIsListMode && isDirectPlay()) {
            mMediaLayout.setDirectPlay(true);
            mMediaLayout.dismissToolBar(false, false);
        } else {
            mMediaLayout.setDirectPlay(false);
            mMediaLayout.dismissToolBar(true, false);
        }
        if (mAdId > 0L && !mIsListMode && !StringUtils.isEmpty(mAdLandingUrl) && !isPatchVideo()) {
            mMediaLayout.setAdGoLanding(true);
        } else {
            mMediaLayout.setAdGoLanding(false);
        }
        mMediaLayout.dismissLoading();
        mMediaLayout.setPlayerSurfaceViewSize(!mPatchVideo);
        // Positioning is posted because the bound view may not be laid out yet.
        syncPosition(true);
        // A kept-paused clip shows the detail cover instead of resuming.
        if (!mKeepPaused) {
            runWhenSurfaceReady(new HideControllerTask(this));
        } else if (mVideoItem != null) {
            mMediaLayout.showCover(mVideoItem.detailVideoLargeImage, false);
        }
    }

    /**
     * Hides the overlay and releases the play unless something needs it kept.
     */
    @Override
    public void dismiss(boolean force) {
        Logger.d("VideoController", "dismiss");
        // A non-forced dismiss is ignored while a related-video click is pending.
        if (force || !mIgnoreDismiss) {
            if (mBindedViewRef != null) {
                mBindedViewRef.clear();
            }
            // A patch clip paused from the list stays visible; every other case is hidden.
            if (!isPauseFromList() || !isPatchVideo()) {
                // INVISIBLE hides the overlay but keeps its layout space.
                mMediaLayout.setVisibility(View.INVISIBLE);
            }
            // Release is skipped within 2 s of leaving landscape, in fullscreen, while dismissal
            // is locked, and for a list-paused patch clip.
            if (!isOrientationChangedRecently() && !mFullScreen && !mDismissLocked
                    && (!isPauseFromList() || !isPatchVideo())) {
                releaseMediaInternal(force, false);
            }
        }
    }

    /**
     * Returns null in fullscreen, so callers do not match the overlay to a list row then.
     */
    @Override
    public Object getBindedTag() {
        return mFullScreen ? null : mBindedTag;
    }

    @Override
    public String getCategory() {
        return mCategory;
    }

    /**
     * Builds an event label. Examples: "click" with category "__all__" gives "click_headline",
     * with "tech" gives "click_tech", and with no category stays "click". In detail mode a known
     * label source such as "click_related" replaces the label.
     */
    @Override
    public String getCategoryLabel(String label) {
        if (!mIsListMode && !StringUtils.isEmpty(mLabelSource) && ("click_related".equals(mLabelSource)
                || "click_album".equals(mLabelSource) || "click_search".equals(mLabelSource)
                || "click_pgc".equals(mLabelSource) || "click_subject".equals(mLabelSource)
                || "click_favorite".equals(mLabelSource))) {
            label = mLabelSource;
        } else if ("__all__".equals(mCategory)) {
            label = label + "_headline";
        } else if (!StringUtils.isEmpty(mCategory)) {
            label = label + "_" + mCategory;
        }
        return label;
    }

    @Override
    public int getContainerHeight() {
        return mMediaLayout == null ? 0 : mMediaLayout.getContainerHeight();
    }

    @Override
    public Context getContext() {
        return !hasContext() ? null : mContextRef.get();
    }

    @Override
    public String getCurrentLabel() {
        return mCurrentLabel;
    }

    /**
     * Returns -1 unless the player is playing or paused.
     */
    @Override
    public long getCurrentPlayPosition() {
        return !isVideoPlaying() && !isVideoPaused() ? -1L : mCurrentPosition;
    }

    @Override
    public DetailStateListener getDetailPageListener() {
        return mDetailPageListenerRef != null ? mDetailPageListenerRef.get() : null;
    }

    @Override
    public long getGroupId() {
        return mVideoItem != null ? mVideoItem.groupId : 0L;
    }

    /**
     * Percent of the current position against the duration, computed by MediaHelper.
     */
    @Override
    public int getPct() {
        return MediaHelper.timeToPercent(mCurrentPosition, mDuration);
    }

    @Override
    public String getVideoId() {
        return mVideoId;
    }

    /**
     * Opens the ad landing page and logs the click. Without a landing URL it does nothing; without
     * an ad id it opens the page without logging.
     */
    @Override
    public void handleAdGoLandingClick(boolean fromLandingButton) {
        Context context;
        if (mContextRef != null) {
            context = mContextRef.get();
        } else {
            context = null;
        }
        // Falls back to the application context when the activity is gone.
        if (context == null) {
            context = BaseApplication.getInstance();
        }
        if (!StringUtils.isEmpty(mAdLandingUrl)) {
            if (mAdId > 0L) {
                if (isPatchVideo()) {
                    if (fromLandingButton) {
                        AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad",
                                mIsListMode ? "feed_click_landingpage" : "detail_click_landingpage", mAdId, 0L,
                                mAdLogExtras, 0);
                    } else {
                        AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad",
                                mIsListMode ? "feed_click" : "detail_click", mAdId, 0L, mAdLogExtras, 0);
                    }
                    AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", "click", mAdId, 0L,
                            mAdLogExtras, 0);
                } else {
                    AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", "ad_click", mAdId, 0L,
                            mAdLogExtras, 0);
                }
                // The landing URL is sent as a track URL for ads.
                AppUtil.sendTrackUrl(mAdLandingUrl, BaseApplication.getInstance());
            }
            // The next pause then only pauses the video, so it can survive the trip to the landing
            // page.
            mReleaseOnPause = true;
            AdsAppBaseActivity.openUrl(context, mAdLandingUrl, null);
        }
    }

    /**
     * Skips the ad once the skip countdown has run out: a pre-roll moves to the main video and a
     * post-roll just stops.
     */
    @Override
    public void handleAdJumpClick() {
        if (mSkipTime <= 0) {
            if (mPlayMode == 1) {
                stopPatchVideo(true);
                playMainVideo();
            } else if (mPlayMode == 2) {
                stopPatchVideo(true);
            }
        }
    }

    /**
     * In fullscreen the back button returns to portrait. Otherwise it closes the video as a user
     * close and marks the activity as destroyed.
     */
    @Override
    public void handleBackClick(IMediaLayout layout, View view) {
        if (mFullScreen) {
            mFullScreen = !mFullScreen;
            mMediaLayout.exitFullScreen(mContainer);
            requestOrienation(1);
        } else {
            // Set before release so releaseMediaInternal passes true to the close listener.
            mUserClosed = true;
            mActivityDestroyed = true;
            releaseMedia();
        }
    }

    /**
     * Switches clarity by creating a new player on the chosen entry's proxied URL and resuming
     * from the saved position of the same video.
     */
    @Override
    public void handleClarityChange() {
        if (videoDataContainer != null && videoDataContainer.videoRef != null) {
            VideoInfo selectClarity = mMediaLayout.getSelectClarity();
            videoDataContainer.videoRef.setSelectedVideoInfo(selectClarity);
            // Proxying uses the new selection, so the cache key includes its clarity.
            String playUrl = getProxyUrl(MediaHelper.getVideoSource(selectClarity.mMainUrl));
            if (!StringUtils.isEmpty(playUrl)) {
                mCurrentUrl = playUrl;
                if (mMediaPlayer != null) {
                    mMediaPlayer.release();
                    if (mOldMediaPlayer != null) {
                        mOldMediaPlayer.onDestroy();
                    }
                    mOldMediaPlayer = mMediaPlayer;
                    mMediaPlayer.onRelease();
                }
                mHandler = new WeakHandler(this);
                mMediaPlayer = new SSMediaPlayerWrapper(mHandler, false);
                mMediaPlayer.setDataSource(playUrl);
                // The saved position follows playback through updateProgress, so the new clarity
                // resumes near where the old one was.
                if (TextUtils.equals(mVideoId, VideoPref.getLastVideoId())) {
                    mSeekPosition = VideoPref.getLastVideoPos();
                } else {
                    mSeekPosition = -1L;
                }
                mSurfaceCreated = false;
                mSurfaceValid = false;
                mMediaLayout.setSurfaceViewVisible(View.GONE);
                mMediaLayout.setSurfaceViewVisible(View.VISIBLE);
                mMediaLayout.setPlayIcon(false, mLive);
                mMediaLayout.dismissCover();
                mMediaLayout.showLoading();
                // The quiet start task runs once the new surface exists.
                runWhenSurfaceReady(new ShowControllerQuietTask(this));
            }
        }
    }

    /**
     * Closes the player view and releases; only detail mode logs the close button.
     */
    @Override
    public void handleCloseClick(IMediaLayout layout, View view) {
        if (!mIsListMode) {
            mEventReporter.sendPlayEvent("detail_video_close_button");
        }
        mMediaLayout.releaseMediaPlayer();
        releaseMedia();
    }

    @Override
    public void handleFullScreenBackClick(IMediaLayout layout, View view) {
        handleFullScreenBackClick(layout, view, false);
    }

    /**
     * Leaves fullscreen and logs whether the user or the gravity sensor asked. The flag is flipped
     * before the activity check.
     */
    @Override
    public void handleFullScreenBackClick(IMediaLayout layout, View view, boolean fromGravity) {
        if (hasContext()) {
            mFullScreen = !mFullScreen;
            if (!(mContextRef.get() instanceof Activity)) {
                Logger.d("VideoController", "context is not activity, not support this function.");
            } else {
                mMediaLayout.exitFullScreen(mContainer);
                mMediaLayout.trySetTitleVisiable(mIsListMode && mPlayCompleted);
                requestOrienation(1);
                IVideoFullscreen fullscreen;
                if (mFullScreenListenerRef != null) {
                    fullscreen = mFullScreenListenerRef.get();
                } else {
                    fullscreen = null;
                }
                if (fullscreen != null) {
                    fullscreen.onFullscreen(mFullScreen);
                }
                if (mVideoItem != null) {
                    JSONObject extraJsonParam = new JSONObject();
                    try {
                        extraJsonParam.put("item_id", mVideoItem.itemId);
                        extraJsonParam.put("aggr_type", mVideoItem.aggrType);
                    } catch (JSONException e) {
                    }
                    // Events are logged only when there is an article.
                    if (fromGravity) {
                        AdEventTracker.logEvent(BaseApplication.getInstance(), "video",
                                mIsListMode ? "feed_fullscreen_exit_gravity_sensing" : "detail_fullscreen_exit_gravity_sensing",
                                mVideoItem.groupId, mAdId, extraJsonParam);
                    } else {
                        AdEventTracker.logEvent(BaseApplication.getInstance(), "video",
                                mIsListMode ? "feed_fullscreen_exit_back_button" : "detail_fullscreen_exit_back_button",
                                mVideoItem.groupId, mAdId, extraJsonParam);
                    }
                }
            }
        }
    }

    @Override
    public void handleFullScreenClick(IMediaLayout layout, View view) {
        handleFullScreenClick(layout, view, false, false);
    }

    /**
     * Toggles fullscreen. Entering requests landscape (0) or reverse landscape (8) and hides the
     * title; leaving requests portrait (1).
     */
    @Override
    public void handleFullScreenClick(IMediaLayout layout, View view, boolean reverseLandscape, boolean fromGravity) {
        if (hasContext()) {
            mFullScreen = !mFullScreen;
            // Only the fullscreen button sets the by-button flag, which blocks sensor rotation
            // afterwards.
            if (view != null && view.getId() == R.id.fullscreen_btn) {
                mFullScreenByButton = true;
            }
            if (!(mContextRef.get() instanceof Activity)) {
                Logger.d("VideoController", "context is not activity, not support this function.");
            } else {
                if (mFullScreen) {
                    mMediaLayout.enterFullScreen(mContainer);
                    mMediaLayout.trySetTitleVisiable(false);
                    requestOrienation(reverseLandscape ? 8 : 0);
                    if (fromGravity) {
                        mEventReporter.sendPlayEvent(mIsListMode ? "feed_fullscreen_gravity_sensing" : "detail_fullscreen_gravity_sensing");
                    } else {
                        mEventReporter.sendPlayEvent(mIsListMode ? "feed_fullscreen" : "detail_fullscreen");
                    }
                } else {
                    mMediaLayout.exitFullScreen(mContainer);
                    mMediaLayout.trySetTitleVisiable(mIsListMode && mPlayCompleted);
                    requestOrienation(1);
                    if (fromGravity) {
                        mEventReporter.sendPlayEvent(mIsListMode ? "feed_fullscreen_exit_gravity_sensing" : "detail_fullscreen_exit_gravity_sensing");
                    } else {
                        mEventReporter.sendPlayEvent(mIsListMode ? "feed_fullscreen_exit_normal" : "detail_fullscreen_exit_normal");
                    }
                }
                IVideoFullscreen fullscreen;
                if (mFullScreenListenerRef != null) {
                    fullscreen = mFullScreenListenerRef.get();
                } else {
                    fullscreen = null;
                }
                if (fullscreen != null) {
                    fullscreen.onFullscreen(mFullScreen);
                }
                // Ads log entering fullscreen only, not leaving it.
                if (mFullScreen && mAdId > 0L) {
                    String label = mIsListMode ? "feed_fullscreen" : "detail_fullscreen";
                    AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", label, mAdId, 0L,
                            mAdLogExtras, 0);
                }
            }
        }
    }

    /**
     * Dispatches fetch results and player messages. Everything is ignored without a context, a
     * layout or a message, or once the context is destroyed.
     */
    @Override
    public void handleMsg(Message message) {
        if (hasContext()) {
            Context context = mContextRef.get();
            if (mMediaLayout != null && message != null && !LifecycleUtils.isContextDestroyed(context)) {
                switch (message.what) {
                    // Fetch succeeded: a non-empty video id with container data starts live, then
                    // a pre-roll, else the main video.
                    case GetPlayUrlThread.MSG_OK:
                        // Results are dropped when the bound view is required and gone; see
                        // canHandlePlayUrl.
                        if (canHandlePlayUrl()) {
                            Bundle data = message.getData();
                            if (!StringUtils.isEmpty(data.getString("video_id"))) {
                                if (mPlayStats != null) {
                                    mPlayStats.markApiTime();
                                }
                                if (message.obj instanceof VideoDataContainer) {
                                    videoDataContainer = (VideoDataContainer) message.obj;
                                    if (mLive) {
                                        playLive();
                                    }
                                    if (!playPatchVideo(true) && videoDataContainer.videoRef != null) {
                                        playMainVideo();
                                    }
                                }
                            }
                            String error1 = data.getString("error1");
                            String dataError1 = data.getString("data_error1");
                            String url = data.getString("url");
                            // Partial API errors inside a successful fetch are still reported to
                            // stats.
                            if (mPlayStats != null && (!TextUtils.isEmpty(error1) || !TextUtils.isEmpty(dataError1))) {
                                mPlayStats.reportApiError(url, error1, "", dataError1, "");
                            }
                        }
                        break;
                    // Fetch failed: the toast suffix follows the first matching error in priority
                    // order, "time out" -981, "api fail" -980, "empty response" -979, else -978.
                    // The retry view replaces loading.
                    case GetPlayUrlThread.MSG_ERROR:
                        {
                            Bundle data = message.getData();
                            String error1 = data.getString("error1");
                            String error2 = data.getString("error2");
                            String dataError1 = data.getString("data_error1");
                            String dataError2 = data.getString("data_error2");
                            if (!"time out".equals(error1) && !"time out".equals(error2)) {
                                if (!"api fail".equals(error1) && !"api fail".equals(error2)) {
                                    if (!"empty response".equals(error1) && !"empty response".equals(error2)) {
                                        ToastUtils.showToast(context, R.drawable.ic_toast_error,
                                                context.getString(R.string.video_fetch_error) + "-978");
                                    } else {
                                        ToastUtils.showToast(context, R.drawable.ic_toast_error,
                                                context.getString(R.string.video_fetch_error) + "-979");
                                    }
                                } else {
                                    ToastUtils.showToast(context, R.drawable.ic_toast_error,
                                            context.getString(R.string.video_fetch_error) + "-980");
                                }
                            } else {
                                ToastUtils.showToast(context, R.drawable.ic_toast_error,
                                        context.getString(R.string.video_fetch_error) + "-981");
                            }
                            String url = data.getString("url");
                            mMediaLayout.dismissLoading();
                            mMediaLayout.showRetry();
                            if (mPlayStats != null) {
                                mPlayStats.markLoadingTime();
                                mPlayStats.reportApiError(url, error1, error2, dataError1, dataError2);
                                mPlayStats.flushStatistics();
                            }
                            VideoDiagnosisRequest.catchApiError(mVideoId);
                            break;
                        }
                    // Message 108 carries the duration as a Long; the progress display is
                    // refreshed with it.
                    case 108:
                        if (message.obj instanceof Long) {
                            long duration = mDuration = (Long) message.obj;
                            updateProgress(mCurrentPosition, duration);
                        }
                        break;
                    // Message 109 carries the position as a Long and drives the progress display
                    // and countdowns.
                    case 109:
                        if (message.obj instanceof Long) {
                            updateProgress(mCurrentPosition = ((Long) message.obj).longValue(), mDuration);
                        }
                        break;
                    // Message 301 carries a buffer percent as an Integer. The first such message
                    // may flush stats.
                    case 301:
                        if (!mBufferReported && mPlayStats != null) {
                            mBufferReported = mPlayStats.flushIfUnsupported();
                            // Below API 17 there is no render-start message, so the first buffer
                            // update sends the load-time event instead.
                            if (mLoadStartTime > 0L && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
                                JSONObject extraJsonParam = new JSONObject();
                                try {
                                    extraJsonParam.put("load_time", SystemClock.elapsedRealtime() - mLoadStartTime);
                                    extraJsonParam.put("item_id", mVideoItem != null ? Long.valueOf(mVideoItem.itemId) : "");
                                    extraJsonParam.put("position", mIsListMode ? "list" : "detail");
                                } catch (JSONException e) {
                                }
                                mLoadStartTime = 0L;
                                AdEventTracker.logEvent(ArticleApplication.getInstance(), "go_start_play",
                                        getCategoryLabel("click"), getGroupId(), 0L, extraJsonParam);
                            }
                        }
                        // A buffer percent of 90 or more marks the first buffer in stats.
                        if (message.obj instanceof Integer) {
                            int bufferPercent = (Integer) message.obj;
                            if (mPlayStats != null && bufferPercent >= 90) {
                                mPlayStats.markBufferFirst();
                            }
                            mMediaLayout.setSeekSecondaryProgress(bufferPercent);
                        }
                        break;
                    // Message 302 is completion, handled by onPlayComplete with 302 as what.
                    case 302:
                        onPlayComplete(message.what);
                        break;
                    // Message 303 is a player error with what and extra in arg1 and arg2, e.g. 1
                    // and -1004 give "Error: (1,-1004)". mPlayError lets a later completion try
                    // the backup URL once.
                    case 303:
                        {
                            int errorWhat = message.arg1;
                            int errorExtra = message.arg2;
                            mErrorMessage = "Error: (" + errorWhat + "," + errorExtra + ")";
                            VideoDiagnosisRequest.recordRecentLog(mErrorMessage);
                            Logger.e("VideoController", mErrorMessage);
                            this.mPlayError = true;
                            if (mPlayStats != null) {
                                mPlayStats.putError("video_error_what", Integer.valueOf(errorWhat));
                                mPlayStats.putError("video_error_extra", Integer.valueOf(errorExtra));
                                mPlayStats.setErrorCode(errorWhat);
                            }
                            mMediaLayout.dismissLoading();
                            // Feed auto-play logs no break event.
                            if (mEventReporter != null && (!mIsListMode || mIsListMode && !isDirectPlay())) {
                                mEventReporter.sendPlayEvent(mIsListMode ? "feed_break" : "detail_break");
                            }
                            if (mLive) {
                                mMediaLayout.showLiveError(context.getResources().getString(R.string.live_video_error),
                                        !mIsListMode);
                            }
                            // Play time is folded in before the duration fields, and the counters
                            // are zeroed at the end of this case.
                            JSONObject extraJsonParam = new JSONObject();
                            try {
                                if (mPlayStartTime > 0L) {
                                    mPlayedTime += System.currentTimeMillis() - mPlayStartTime;
                                    mPlayStartTime = 0L;
                                }
                                if (mAdStartTime > 0L) {
                                    mAdElapsed = System.currentTimeMillis() - mAdStartTime;
                                    mSmallPlayTime += mAdElapsed;
                                    mAdStartTime = 0L;
                                }
                                extraJsonParam.put("duration", mPlayedTime - mSmallPlayTime);
                                extraJsonParam.put("percent", MediaHelper.timeToPercent(mCurrentPosition, mDuration));
                                extraJsonParam.put("small_play_time", mSmallPlayTime);
                                extraJsonParam.put("log_extra", mLogExtra);
                                if (mVideoItem != null && mVideoItem.videoSubjectId > 0L) {
                                    extraJsonParam.put("video_subject_id", mVideoItem.videoSubjectId);
                                }
                            } catch (JSONException e) {
                            }
                            // The splash listener learns of the error with the time played so far.
                            if (mSplashAdListenerRef != null) {
                                IVideoController.ISplashAdListener splashListener = mSplashAdListenerRef.get();
                                if (splashListener != null) {
                                    splashListener.onError(mPlayedTime, MediaHelper.timeToPercent(mCurrentPosition, mDuration));
                                }
                            }
                            if (mAdId > 0L && (!mIsListMode || mIsListMode && !isDirectPlay())) {
                                if (isPatchVideo()) {
                                    AdEventLogger.logUmengAdEvent(context, "embeded_ad",
                                            mIsListMode ? "patch_feed_break" : "patch_detail_break", mAdId, 0L,
                                            extraJsonParam, 0);
                                } else {
                                    AdEventLogger.logUmengAdEvent(context, "embeded_ad",
                                            mIsListMode ? "feed_break" : "detail_break", mAdId, 0L, extraJsonParam, 0);
                                }
                            }
                            try {
                                extraJsonParam.put("position", mIsListMode ? "list" : "detail");
                            } catch (JSONException e) {
                            }
                            if (mVideoItem != null) {
                                try {
                                    extraJsonParam.put("item_id", mVideoItem.itemId);
                                    extraJsonParam.put("aggr_type", mVideoItem.aggrType);
                                } catch (JSONException e) {
                                }
                                if (!mIsListMode || mIsListMode && !isDirectPlay()) {
                                    AdEventTracker.logEvent(context, "video_over", getCategoryLabel("click"),
                                            mVideoItem.groupId, mAdId, extraJsonParam);
                                }
                                if (mDirectPlay) {
                                    JSONObject extraJsonParam2 = new JSONObject();
                                    try {
                                        extraJsonParam2.put("duration", mPlayedTime);
                                        extraJsonParam2.put("percent", MediaHelper.timeToPercent(mCurrentPosition, mDuration));
                                        extraJsonParam2.put("log_extra", mLogExtra);
                                        extraJsonParam2.put("position", mIsListMode ? "list" : "detail");
                                        if (mVideoItem != null) {
                                            extraJsonParam2.put("item_id", mVideoItem.itemId);
                                        }
                                    } catch (JSONException e) {
                                    }
                                    String label;
                                    if (mIsListMode) {
                                        label = mEnterDetail ? "feed_back_play_over" : "feed_play_over";
                                    } else {
                                        label = "auto_detail_play_over";
                                    }
                                    if (mAdId > 0L) {
                                        AdEventLogger.logUmengAdEvent(context, "embeded_ad", label, mAdId, 0L,
                                                extraJsonParam2, 0);
                                    } else {
                                        AdEventTracker.logEvent(context, "video_over", label,
                                                mVideoItem != null ? mVideoItem.groupId : 0L, 0L, extraJsonParam2);
                                    }
                                    if (mEnterDetail && mIsListMode) {
                                        AdEventTracker.logEvent(BaseApplication.getInstance(), "video_over",
                                                getCategoryLabel("click"), mVideoItem.groupId, mAdId, extraJsonParam2);
                                    }
                                }
                            }
                            mPlayedTime = 0L;
                            mSmallPlayTime = 0L;
                            break;
                        }
                    // Message 304 is player info. 701 stops the play clock and shows loading, 702
                    // resumes the clock and hides loading, and 3 (API 17+) starts the clock and
                    // splash tracking and hides the cover.
                    case 304:
                        {
                            int infoWhat = message.arg1;
                            int infoExtra = message.arg2;
                            if (infoWhat == 701) {
                                if (mPlayStartTime > 0L) {
                                    mPlayedTime += System.currentTimeMillis() - mPlayStartTime;
                                    mPlayStartTime = 0L;
                                }
                                if (mLive) {
                                    AdEventTracker.logEvent(BaseApplication.getInstance(), "live", "loading",
                                            mVideoItem != null ? mVideoItem.groupId : 0L, 0L);
                                }
                                mMediaLayout.showLoading();
                            } else if (infoWhat == 702) {
                                // Resuming after a stall restarts counting only when no run is
                                // being counted.
                                if (mPlayStartTime <= 0L) {
                                    mPlayStartTime = System.currentTimeMillis();
                                }
                                mMediaLayout.dismissLoading();
                                startProgressUpdate();
                                mMediaLayout.sendDismissToolBarMsg();
                            } else if (mSupportRenderStart && infoWhat == 3) {
                                // The first render start of a splash play logs play and sends its
                                // tracking URLs once, because mPlayStartTime is then nonzero.
                                if (mPlayStartTime <= 0L) {
                                    if (mSplashAd) {
                                        AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "splash_ad", "play",
                                                mAdId, 0L, mAdLogExtras, 3);
                                        AppUtil.sendUrls(mPlayTrackUrls, BaseApplication.getInstance());
                                    }
                                    mPlayStartTime = System.currentTimeMillis();
                                }
                                mMediaLayout.dismissLoading();
                                mMediaLayout.dismissLoadingCover();
                                startProgressUpdate();
                                mMediaLayout.sendDismissToolBarMsg();
                            }
                            // Stats see every info code. The debug toast appears once per session
                            // in debug builds with debug info enabled.
                            if (mPlayStats != null) {
                                mBufferReported = mPlayStats.onPlayerInfo(infoWhat, infoExtra);
                                if (DebugUtils.isDebug(context) && AppData.inst().isVideoDebugInfoEnabled()
                                        && !mDebugInfoShown && mPlayStats != null) {
                                    mDebugInfoShown = mPlayStats.showDebugToast(context);
                                }
                            }
                            // The load time, now minus mLoadStartTime, is sent once on the first
                            // 702 or 3, and mLoadStartTime is then zeroed.
                            if (mLoadStartTime > 0L && (infoWhat == 702 || infoWhat == 3)) {
                                JSONObject extraJsonParam = new JSONObject();
                                try {
                                    extraJsonParam.put("load_time", SystemClock.elapsedRealtime() - mLoadStartTime);
                                    extraJsonParam.put("item_id", mVideoItem != null ? Long.valueOf(mVideoItem.itemId) : "");
                                    extraJsonParam.put("position", mIsListMode ? "list" : "detail");
                                } catch (JSONException e) {
                                }
                                mLoadStartTime = 0L;
                                AdEventTracker.logEvent(ArticleApplication.getInstance(), "go_start_play",
                                        getCategoryLabel("click"), getGroupId(), 0L, extraJsonParam);
                            }
                            break;
                        }
                    // Message 305 means prepared: the load timeout is cancelled and the seek
                    // counter reset.
                    case 305:
                        this.mPrepared = true;
                        if (mHandler != null) {
                            mHandler.removeCallbacks(mTimeoutRunnable);
                            mSeekCount = 0;
                            // Below API 17, preparation stands in for render start and loading is
                            // hidden 1 s later.
                            if (!mSupportRenderStart) {
                                if (mPlayStartTime <= 0L) {
                                    if (mSplashAd) {
                                        AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "splash_ad", "play",
                                                mAdId, 0L, mAdLogExtras, 3);
                                        AppUtil.sendUrls(mPlayTrackUrls, BaseApplication.getInstance());
                                    }
                                    mPlayStartTime = System.currentTimeMillis();
                                }
                                startProgressUpdate();
                                mMediaLayout.sendDismissToolBarMsg();
                                mHandler.postDelayed(new DismissLoadingTask(this), 1000L);
                            }
                        }
                        break;
                    // Message 306 hides the loading indicator.
                    case 306:
                        if (mMediaLayout != null) {
                            mMediaLayout.dismissLoading();
                        }
                        break;
                    // Message 308 reports an Integer error value to stats.
                    case 308:
                        if (message.obj instanceof Integer && mPlayStats != null) {
                            int eventValue = (Integer) message.obj;
                            mPlayStats.reportVideoError(eventValue);
                        }
                        break;
                    // Message 309 lets the player run its own queued actions.
                    case 309:
                        if (mMediaPlayer != null) {
                            mMediaPlayer.execPendingActions();
                        }
                        break;
                    // Message 310 records an Integer exception code in stats and in the diagnosis
                    // log.
                    case 310:
                        if (message.obj instanceof Integer && mPlayStats != null) {
                            int exceptionCode = (Integer) message.obj;
                            mPlayStats.setErrorTime(exceptionCode);
                            VideoDiagnosisRequest.recordRecentLog("exception " + exceptionCode);
                        }
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Declining the mobile-data prompt logs it and releases the media.
     */
    @Override
    public void handleNoWifiCancelClick() {
        AdEventTracker.logEvent(BaseApplication.getInstance(), "video", "net_alert_cancel",
                mVideoItem != null ? mVideoItem.groupId : 0L, 0L);
        releaseMedia();
    }

    /**
     * Accepting starts playback at once and logs the confirmation.
     */
    @Override
    public void handleNoWifiPositiveClick() {
        startPlay(false);
        AdEventTracker.logEvent(BaseApplication.getInstance(), "video", "net_alert_confirm",
                mVideoItem != null ? mVideoItem.groupId : 0L, 0L);
    }

    /**
     * Sensor rotation: landscape enters fullscreen while the player is paused, started, stopped,
     * prepared or preparing; portrait leaves fullscreen. Nothing happens when the overlay is
     * hidden or fullscreen was entered with the button.
     */
    @Override
    public void handleOrientationChanged(int orientation) {
        if (isVideoVisible() && !mFullScreenByButton && mMediaPlayer != null) {
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                int currentState = mMediaPlayer.getCurrentState();
                if ((currentState == SSMediaPlayerWrapper.STATE_PAUSED || currentState == SSMediaPlayerWrapper.STATE_STARTED
                        || currentState == SSMediaPlayerWrapper.STATE_STOPPED || currentState == SSMediaPlayerWrapper.STATE_PREPARED
                        || currentState == SSMediaPlayerWrapper.STATE_PREPARING) && !mFullScreen) {
                    handleFullScreenClick(mMediaLayout, null, false, true);
                }
            }
            if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT && mFullScreen) {
                handleFullScreenClick(mMediaLayout, null, false, true);
            }
        }
    }

    @Override
    public void handlePatchRootViewClick() {}

    /**
     * Toggles playback. With no video data, the detail page is asked to reload instead. STATE_PAUSED
     * resumes the current player; any other state starts the main video afresh and marks the play
     * as clicked, which disables pre-rolls.
     */
    @Override
    public void handlePlayClick(IMediaLayout layout, View view) {
        // Without a player or context the click is ignored.
        if (mMediaPlayer != null && hasContext()) {
            if (mMediaPlayer.isPlaying()) {
                pauseVideo();
                mEventReporter.sendPlayEvent(mIsListMode ? "feed_pause" : "detail_pause");
                if (mAdId > 0L) {
                    String label = mIsListMode ? "feed_pause" : "detail_pause";
                    AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", label, mAdId, 0L,
                            mAdLogExtras, 0);
                }
            } else {
                // Without video data the page reloads when a detail listener exists; with no
                // listener the click goes on to the steps below.
                if (videoDataContainer == null || videoDataContainer.videoRef == null) {
                    DetailStateListener detailListener;
                    if (mDetailPageListenerRef != null) {
                        detailListener = mDetailPageListenerRef.get();
                    } else {
                        detailListener = null;
                    }
                    if (detailListener != null) {
                        detailListener.retryLoadVideo();
                        return;
                    }
                }
                // The progress poll is restarted before playback changes.
                mMediaLayout.sendDismissToolBarMsg();
                stopProgressUpdate();
                startProgressUpdate();
                if (mMediaPlayer.getCurrentState() != SSMediaPlayerWrapper.STATE_PAUSED) {
                    mEventReporter.sendPlayEvent(mIsListMode ? "feed_play" : "detail_play");
                    mPlayClicked = true;
                    mMediaLayout.showMediaPlayer(mContainer);
                    // Replaying a finished ad logs the click and play again, with different labels
                    // in list and detail.
                    if (mAdId > 0L && mPlayCompleted) {
                        if (mIsListMode) {
                            AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", "click", mAdId,
                                    0L, mAdLogExtras, 2);
                            AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", "feed_play", mAdId,
                                    0L, mAdLogExtras, 2);
                        } else {
                            AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", "detail_play",
                                    mAdId, 0L, mAdLogExtras, 1);
                            AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", "detail_show",
                                    mAdId, 0L, mAdLogExtras, 1);
                        }
                    }
                    playMainVideo();
                } else {
                    // Resuming a paused ad logs continue only before completion.
                    if (mAdId > 0L && !mPlayCompleted) {
                        AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad",
                                mIsListMode ? "feed_continue" : "detail_continue", mAdId, 0L, mAdLogExtras, 0);
                    }
                    mEventReporter.sendPlayEvent(mIsListMode ? "feed_continue" : "detail_continue");
                    startPlay(false);
                }
            }
        }
    }

    /**
     * Opens a related video's URL and keeps this overlay from being dismissed until resumeMedia
     * clears the flag.
     */
    @Override
    public void handleRelatedVideoClick(IMediaLayout layout, View view) {
        Object tag = view.getTag();
        if (tag instanceof RelatedVideoItem) {
            RelatedVideoItem item = (RelatedVideoItem) tag;
            if (!StringUtils.isEmpty(item.mOpenUrl)) {
                AdEventTracker.logEvent(view.getContext(), "video", "feed_click_related_video", 0L, 0L);
                AdsAppBaseActivity.openUrl(view.getContext(), item.mOpenUrl, null);
                mIgnoreDismiss = true;
                VideoClickState.sRelatedVideoClicked = true;
            }
        }
    }

    /**
     * The listener hears of the replay first, then playback restarts.
     */
    @Override
    public void handleReplayClick() {
        if (mPlayCompleteListenerRef != null) {
            IVideoController.IPlayCompleteListener completeListener = mPlayCompleteListenerRef.get();
            if (completeListener != null) {
                completeListener.onReplay();
            }
        }
        replay();
    }

    /**
     * Retry after a fetch or load failure: resets the player, starts a new stats session and load
     * timer, and tries a pre-roll before the main video.
     */
    @Override
    public void handleRetryClick(IMediaLayout layout, View view) {
        mMediaPlayer.reset();
        mPlayStats = new VideoStatistics(BaseApplication.getInstance(), mVideoId);
        mPlayStats.setWidgetId(mSessionId);
        mLoadStartTime = SystemClock.elapsedRealtime();
        if (!playPatchVideo(true) && videoDataContainer != null && videoDataContainer.videoRef != null) {
            playMainVideo();
        }
    }

    /**
     * Taps on the video: splash plays report to the splash listener, patch clips open the landing
     * page or toggle the play button, and other clips show the toolbar. Feed auto-play ignores
     * taps.
     */
    @Override
    public void handleRootViewClick(IMediaLayout layout, View view, boolean showToolBar, boolean animate) {
        if (mMediaPlayer != null && (!mIsListMode || !isDirectPlay())) {
            if (mSplashAd) {
                if (mSplashAdListenerRef != null) {
                    IVideoController.ISplashAdListener splashListener = mSplashAdListenerRef.get();
                    if (splashListener != null) {
                        if (mPlayStartTime > 0L) {
                            mPlayedTime += System.currentTimeMillis() - mPlayStartTime;
                            mPlayStartTime = 0L;
                        }
                        splashListener.onVideoClick(mPlayedTime, MediaHelper.timeToPercent(mCurrentPosition, mDuration));
                    }
                }
            } else if (isPatchVideo()) {
                // When patch taps lead to the landing page, a fullscreen list play is also
                // released.
                if (AppData.inst().isPatchAdClickToLanding()) {
                    handleAdGoLandingClick(false);
                    if (mFullScreen && mIsListMode) {
                        releaseMedia();
                    }
                } else {
                    // The patch play button shows play while paused and pause while playing.
                    if (showToolBar) {
                        mMediaLayout.showPlayBtn(true);
                        mMediaLayout.setPlayIcon(!isVideoPlaying(), false);
                    } else {
                        mMediaLayout.showPlayBtn(false);
                    }
                    mMediaLayout.removeDismissToolBarMsg();
                    mMediaLayout.sendDismissToolBarMsg();
                }
            } else {
                // A finished video with complete partner data shows the partner toolbar.
                if (showToolBar) {
                    if (mPlayCompleted && mThirdPartnerData != null
                            && !StringUtils.isEmpty(mThirdPartnerData.androidOpenUrl)
                            && !StringUtils.isEmpty(mThirdPartnerData.androidDownloadUrl)
                            && !StringUtils.isEmpty(mThirdPartnerData.packageName)) {
                        mMediaLayout.showToolBar(animate, true, false);
                    } else if (mPatchVideo) {
                        mMediaLayout.showToolBar(animate, false, !isPatchVideo());
                    } else {
                        mMediaLayout.showToolBar(animate);
                    }
                }
                // The toolbar auto-hides only while playing; when paused it stays.
                if (mMediaPlayer.isPlaying()) {
                    mMediaLayout.removeDismissToolBarMsg();
                    mMediaLayout.sendDismissToolBarMsg();
                } else {
                    mMediaLayout.removeDismissToolBarMsg();
                }
                if (showToolBar && mEventReporter != null) {
                    mEventReporter.sendPlayEvent(mIsListMode ? "feed_click_screen" : "detail_click_screen");
                }
            }
        }
    }

    /**
     * Forwards the share button to the completion listener, if one is set.
     */
    @Override
    public void handleShareClick() {
        if (mPlayCompleteListenerRef != null) {
            IVideoController.IPlayCompleteListener completeListener = mPlayCompleteListenerRef.get();
            if (completeListener != null) {
                completeListener.onShare();
            }
        }
    }

    /**
     * Reports the skip with the time played so far; the listener decides what to do next.
     */
    @Override
    public void handleSplashSkipClick() {
        if (mSplashAdListenerRef != null) {
            IVideoController.ISplashAdListener splashListener = mSplashAdListenerRef.get();
            if (splashListener != null) {
                if (mPlayStartTime > 0L) {
                    mPlayedTime += System.currentTimeMillis() - mPlayStartTime;
                    mPlayStartTime = 0L;
                }
                splashListener.onSkip(mPlayedTime, MediaHelper.timeToPercent(mCurrentPosition, mDuration));
            }
        }
    }

    /**
     * Forwards the partner banner click to the partner listener.
     */
    @Override
    public void handleThirdPartnerClick() {
        if (mThirdPartnerListenerRef != null) {
            IVideoController.IThirdPartnerListner listner = mThirdPartnerListenerRef.get();
            if (listner != null) {
                listner.onClick();
            }
        }
    }

    /**
     * Turns a horizontal drag into a target position. Example: distance 20, sensitivity 10 and max
     * 5000 give 10000 ms. The result is clamped to 0 through mDuration. It works only with a known
     * duration and in STATE_STARTED or STATE_PAUSED.
     */
    @Override
    public void handleTouchProgress(float distance, boolean forward) {
        if (mMediaPlayer != null && hasContext() && mCurrentPosition >= 0L && mMediaLayout != null) {
            Context context = mContextRef.get();
            int currentState = mMediaPlayer.getCurrentState();
            if (mDuration > 0L && (currentState == SSMediaPlayerWrapper.STATE_STARTED || currentState == SSMediaPlayerWrapper.STATE_PAUSED)) {
                // The delta is cast to int before it is added to or taken from the target.
                int delta = (int) (distance / mTouchSensitivity * mTouchMaxProgress);
                if (forward) {
                    mTouchPosition = delta + mTouchPosition;
                } else {
                    mTouchPosition -= (long) delta;
                }
                if (mTouchPosition > mDuration) {
                    mTouchPosition = mDuration;
                }
                if (mTouchPosition < 0L) {
                    mTouchPosition = 0L;
                }
                // When the layout reports true, the target restarts from the current position and
                // a drag event is logged.
                if (mMediaLayout.showTouchProgress(context, forward, mTouchPosition, mDuration)) {
                    mTouchPosition = mCurrentPosition;
                    mEventReporter.sendPlayEvent("fullscreen_drag_process");
                }
            }
        }
    }

    /**
     * Finishes a fullscreen drag seek. No seek happens when the target did not change, outside
     * fullscreen, or with an unknown duration; those cases return before the toolbar hide is
     * scheduled.
     */
    @Override
    public void handleTouchUp() {
        if (mMediaLayout != null) {
            if (mMediaLayout.dismissTouchProgress()) {
                if (mTouchPosition == mCurrentPosition || !mFullScreen || mDuration <= 0L) {
                    return;
                }
                mDragPosition = mTouchPosition;
                stopProgressUpdate();
                seekTo(mDragPosition);
                startProgressUpdate();
                mEventReporter.sendPlayEvent(mIsListMode ? "feed_move_bar" : "detail_move_bar");
                // The buffer check uses the current position: 30000 of 120000 gives 25 percent.
                // Loading then shows and stats restart.
                if (isOutOfBuffer((int) (mCurrentPosition * 100L / mDuration))) {
                    mMediaLayout.showLoading();
                    if (mPlayStartTime > 0L) {
                        mPlayedTime += System.currentTimeMillis() - mPlayStartTime;
                        mPlayStartTime = 0L;
                    }
                    mBufferReported = false;
                    if (mPlayStats != null) {
                        mPlayStats.restartSession(mVideoId, mCurrentUrl);
                    }
                }
            }
            mMediaLayout.sendDismissToolBarMsg();
        }
    }

    /**
     * Logs the attempt to skip before the countdown ends.
     */
    @Override
    public void handleTrySkipAdClick() {
        AdEventTracker.logEvent(BaseApplication.getInstance(), "embeded_ad",
                mIsListMode ? "feed_try_skip" : "detail_try_skip", mAdId, 0L, mAdLogExtras);
    }

    /**
     * Opens the detail page for the current article, logging an ad click first for ads.
     */
    @Override
    public void handleVideoCoverGodetail(IMediaLayout layout, View view) {
        if (hasContext()) {
            if (mAdId > 0L) {
                AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", "click", mAdId, 0L,
                        mAdLogExtras, 0);
            }
            if (mVideoItem != null) {
                SingletonRegistry.get(DetailNavigator.class)
                        .openDetail(BaseApplication.getInstance(), mVideoItem, mAdId, mCategory);
            }
        }
    }

    /**
     * Logs the replay, then goes through handlePlayClick, which restarts the main video because
     * the player is not paused.
     */
    @Override
    public void handleVideoCoverReplay(IMediaLayout layout, View view) {
        AdEventTracker.logEvent(view.getContext(), "video", mIsListMode ? "feed_replay" : "detail_replay", 0L, 0L);
        try {
            JSONObject extraJsonParam = new JSONObject();
            if (mIsListMode) {
                extraJsonParam.put("position", "list");
            } else {
                extraJsonParam.put("position", "detail");
            }
            if (mVideoItem != null) {
                extraJsonParam.put("item_id", mVideoItem.itemId);
                extraJsonParam.put("aggr_type", mVideoItem.aggrType);
                AdEventTracker.logEvent(BaseApplication.getInstance(), "video_play", getCategoryLabel("click"),
                        mVideoItem.groupId, mAdId, extraJsonParam);
            }
        } catch (JSONException e) {
        }
        handlePlayClick(layout, view);
    }

    /**
     * Fullscreen volume gesture. Example: max volume 15 and current volume 6 give 40 percent;
     * distance 30 adds 10, giving 50, and 15 * 50 / 100 sets volume 7.
     */
    @Override
    public void handleVolume(float distance, boolean up, int currentPercent) {
        if (mFullScreen && mMediaPlayer != null && mMediaLayout != null) {
            Context context = mContextRef.get();
            int maxVolume = mMediaPlayer.getMaxVolume();
            // A percent of 0 or below from the caller is replaced by the player's current volume.
            if (currentPercent <= 0) {
                currentPercent = mMediaPlayer.getCurrentVolume() * 100 / maxVolume;
            }
            float delta = distance / 3.0F;
            int volumePercent;
            if (up) {
                volumePercent = (int) (delta + currentPercent);
            } else {
                volumePercent = (int) (currentPercent - delta);
            }
            mMediaPlayer.setVolume(maxVolume * volumePercent / 100, false);
            if (mMediaLayout.showVolume(context, volumePercent)) {
                mEventReporter.sendPlayEvent("fullscreen_drag_volume");
            }
        }
    }

    /**
     * Points the controller at a new context and container. The layout is rebuilt only when the
     * context changed; list mode is updated either way.
     */
    @Override
    public void initMediaView(Context context, ViewGroup container, boolean listMode,
                              EnumSet<IMediaViewLayout.CtrlFlag> ctrlFlags) {
        this.mIsListMode = listMode;
        // The old view is removed before a new layout is built for the new container.
        if (mContextRef == null || mContextRef.get() != context) {
            mContextRef = new WeakReference<>(context);
            mContainer = container;
            if (mMediaLayout != null) {
                mMediaLayout.removeMediaView();
            }
            initMediaLayout(context, container, listMode, ctrlFlags);
            mUserClosed = false;
        }
    }

    @Override
    public boolean isActivityOnDestroy() {
        return mActivityDestroyed;
    }

    @Override
    public boolean isAd() {
        return mAdId > 0L;
    }

    @Override
    public boolean isDirectPlay() {
        return mDirectPlay;
    }

    @Override
    public boolean isFullScreen() {
        return mFullScreen;
    }

    /**
     * True for pre-roll (1) and post-roll (2) clips.
     */
    @Override
    public boolean isPatchVideo() {
        return mPlayMode == 1 || mPlayMode == 2;
    }

    @Override
    public boolean isPauseFromList() {
        return mPausedFromList;
    }

    @Override
    public boolean isPrepared() {
        return mPrepared;
    }

    @Override
    public boolean isVideoPaused() {
        return mMediaPlayer != null ? mMediaPlayer.isPaused() : false;
    }

    /**
     * STATE_COMPLETED is the player state that counts as completed.
     */
    @Override
    public boolean isVideoPlaybackCompleted() {
        return mMediaPlayer != null && mMediaPlayer.getCurrentState() == SSMediaPlayerWrapper.STATE_COMPLETED;
    }

    @Override
    public boolean isVideoPlaying() {
        return mMediaPlayer != null ? mMediaPlayer.isPlaying() : false;
    }

    @Override
    public boolean isVideoVisible() {
        return mMediaLayout != null && mMediaLayout.getVisibility() == View.VISIBLE;
    }

    /**
     * Only the current player is destroyed here; the retired one is not touched.
     */
    @Override
    public void onActivityDestroy() {
        if (mMediaPlayer != null) {
            mMediaPlayer.onDestroy();
        }
    }

    /**
     * Logs entering the detail page from a feed auto-play. Later end events then use the "back"
     * labels.
     */
    @Override
    public void onEnterDetailEvent() {
        mEnterDetail = true;
        JSONObject extraJsonParam = new JSONObject();
        try {
            if (mPlayStartTime > 0L) {
                mPlayedTime += System.currentTimeMillis() - mPlayStartTime;
                mPlayStartTime = 0L;
            }
            extraJsonParam.put("duration", mPlayedTime);
            extraJsonParam.put("percent", MediaHelper.timeToPercent(mCurrentPosition, mDuration));
            extraJsonParam.put("log_extra", mLogExtra);
            extraJsonParam.put("position", mIsListMode ? "list" : "detail");
            if (mVideoItem != null) {
                extraJsonParam.put("item_id", mVideoItem.itemId);
            }
        } catch (JSONException e) {
        }
        if (mAdId > 0L) {
            AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", "click_feed_auto_play", mAdId,
                    0L, extraJsonParam, 0);
        } else {
            AdEventTracker.logEvent(BaseApplication.getInstance(), "enter_detail", "click_feed_auto_play",
                    mVideoItem != null ? mVideoItem.groupId : 0L, 0L, extraJsonParam);
        }
    }

    /**
     * Turns seek bar progress into a position in ms. If the bar's max were 1000, progress 250 of a
     * 60000 ms video would give 15000. An unknown duration gives 0.
     */
    @Override
    public void onProgressChanged(IMediaLayout layout, SeekBar bar, int progress, boolean fromUser) {
        if (hasContext()) {
            Context context = mContextRef.get();
            if (mDuration > 0L) {
                mDragPosition = (int) (progress * mDuration * 1.0F
                        / context.getResources().getInteger(R.integer.video_seek_max));
            } else {
                mDragPosition = 0L;
            }
        }
    }

    /**
     * Polling stops during a drag so progress updates do not fight the thumb.
     */
    @Override
    public void onStartTrackingTouch(IMediaLayout layout, SeekBar bar) {
        stopProgressUpdate();
        // Remembers the position before the drag to compute drag_pct and drag_time later.
        mDragStartPosition = mDragPosition;
        mMediaLayout.removeDismissToolBarMsg();
    }

    /**
     * Applies a seek bar drag. A finished video restarts the main video at the dragged position;
     * otherwise the player seeks and the drag is logged.
     */
    @Override
    public void onStopTrackingTouch(IMediaLayout layout, SeekBar bar) {
        if (mMediaPlayer.getCurrentState() == SSMediaPlayerWrapper.STATE_COMPLETED) {
            mSeekPosition = mDragPosition;
            if (mMediaLayout != null) {
                mMediaLayout.showMediaPlayer(mContainer);
            }
            playMainVideo();
        } else {
            stopProgressUpdate();
            seekTo(mDragPosition);
            startProgressUpdate();
            mMediaLayout.sendDismissToolBarMsg();
            mEventReporter.sendPlayEvent(mIsListMode ? "feed_move_bar" : "detail_move_bar");
            JSONObject extraJsonParam = new JSONObject();
            try {
                if (mPlayStartTime > 0L) {
                    mPlayedTime += System.currentTimeMillis() - mPlayStartTime;
                    mPlayStartTime = 0L;
                }
                // The sign follows the direction: from 20000 to 50000 gives drag_time 30000, and
                // backwards gives -30000.
                if (mDragPosition - mDragStartPosition > 0L) {
                    extraJsonParam.put("drag_pct", MediaHelper.timeToPercent(mDragPosition - mDragStartPosition, mDuration));
                    extraJsonParam.put("drag_time", mDragPosition - mDragStartPosition);
                } else {
                    extraJsonParam.put("drag_pct", MediaHelper.timeToPercent(mDragStartPosition - mDragPosition, mDuration) * -1);
                    extraJsonParam.put("drag_time", -1L * (mDragStartPosition - mDragPosition));
                }
                extraJsonParam.put("log_extra", mLogExtra);
                extraJsonParam.put("position", mIsListMode ? "list" : "detail");
                if (mVideoItem != null) {
                    extraJsonParam.put("item_id", mVideoItem.itemId);
                }
            } catch (JSONException e) {
            }
            AdEventTracker.logEvent(BaseApplication.getInstance(), "drag_bar", "video_bar",
                    mVideoItem != null ? mVideoItem.groupId : 0L, mAdId, extraJsonParam);
            // The buffer check uses the bar's own progress; beyond the buffer, loading shows and
            // stats restart for the same URL.
            if (isOutOfBuffer(bar.getProgress())) {
                mMediaLayout.showLoading();
                if (mLive) {
                    AdEventTracker.logEvent(BaseApplication.getInstance(), "live", "loading",
                            mVideoItem != null ? mVideoItem.groupId : 0L, 0L);
                }
                if (mPlayStartTime > 0L) {
                    mPlayedTime += System.currentTimeMillis() - mPlayStartTime;
                    mPlayStartTime = 0L;
                }
                mBufferReported = false;
                if (mPlayStats != null) {
                    mPlayStats.restartSession(mVideoId, mCurrentUrl);
                }
            }
        }
    }

    /**
     * Pauses a list play without ending it. Video id, stats and position stay, while the view,
     * bindings, timers, receiver and queued actions are dropped.
     */
    @Override
    public void pauseAtList() {
        Logger.d("VideoController", "pauseAtList");
        if (mMediaLayout != null) {
            mPausedFromList = true;
            if (mPlayUrlThread != null) {
                mPlayUrlThread.cancelRequest();
            }
            if (mMediaPlayer != null) {
                mMediaPlayer.pause();
            }
            mMediaLayout.dismissNoWifiNoticeDialog();
            mMediaLayout.releaseMediaPlayer();
            stopProgressUpdate();
            mHandler.removeCallbacks(mTimeoutRunnable);
            if (mBindedViewRef != null) {
                mBindedViewRef.clear();
            }
            if (mRelatedViewRef != null) {
                View view = mRelatedViewRef.get();
                if (view != null && view instanceof RelativeLayout) {
                    ((RelativeLayout) view).removeAllViews();
                    view.setVisibility(View.GONE);
                }
                mRelatedViewRef.clear();
            }
            unregisterNetworkReceiver();
            clearPendingActions();
        }
    }

    /**
     * Pauses the player, folds in the current run, and shows paused controls suited to the clip
     * type.
     */
    @Override
    public void pauseVideo() {
        Logger.d("VideoController", "pauseVideo");
        if (mPlayStartTime > 0L) {
            mPlayedTime += System.currentTimeMillis() - mPlayStartTime;
            mPlayStartTime = 0L;
        }
        if (mMediaPlayer != null) {
            mMediaPlayer.pause();
        }
        mMediaLayout.removeDismissToolBarMsg();
        // Patch clips keep their own panel and show only the play icon, unless taps on them open
        // the landing page.
        if (!mPatchVideo) {
            mMediaLayout.showToolBar(true, false, !isPatchVideo() && mPatchVideo);
            mMediaLayout.setPlayIcon(true, mLive);
        } else if (isPatchVideo() && !AppData.inst().isPatchAdClickToLanding()) {
            mMediaLayout.setPlayIcon(true, mLive);
        }
    }

    /**
     * Starts a feed-row play for a cell. A null cell or an article without a video id releases the
     * current play and returns false. It returns true once the fetch has started.
     */
    @Override
    public boolean play(CellRef cellRef, int index, int type, View bindedView, View relatedView, boolean directPlay) {
        VideoCacheManager.inst().cancelPreDownload();
        boolean started;
        if (hasContext() && mMediaLayout != null) {
            if (cellRef == null) {
                releaseMediaInternal(false, true);
                started = false;
            } else {
                Article article = cellRef.article;
                if (article != null && !StringUtils.isEmpty(article.videoId)) {
                    // A different video forces a full release first, bypassing the related-click
                    // guard.
                    if (!StringUtils.isEmpty(mVideoId) && !mVideoId.equals(article.videoId)) {
                        releaseMediaInternal(true, true);
                    }
                    // With keep-position on, the same video resumes at its saved offset and a
                    // continue event is logged.
                    if (AppData.inst().isVideoKeepPos()
                            && TextUtils.equals(article.videoId, VideoPref.getLastVideoId())) {
                        mSeekPosition = VideoPref.getLastVideoPos();
                        AdEventTracker.logEvent(BaseApplication.getInstance(), "list_over", "list_continue");
                    } else {
                        mSeekPosition = -1L;
                    }
                    mMediaLayout.resetClaritySelectors();
                    newSessionId();
                    mPausedFromList = false;
                    mKeepPaused = false;
                    mLabelSource = null;
                    mActivityDestroyed = false;
                    mAdId = cellRef.getAdId();
                    this.mDirectPlay = directPlay;
                    mLogExtra = cellRef.logExtra;
                    mAdLogExtras = new JSONObject();
                    try {
                        if (!StringUtils.isEmpty(mLogExtra)) {
                            mAdLogExtras.put("log_extra", mLogExtra);
                        }
                    } catch (JSONException e) {
                    }
                    // A new player on a new handler for this play; the previous one is retired.
                    if (mMediaPlayer != null) {
                        if (mOldMediaPlayer != null) {
                            mOldMediaPlayer.onDestroy();
                        }
                        mOldMediaPlayer = mMediaPlayer;
                        mMediaPlayer.onRelease();
                    }
                    mHandler = new WeakHandler(this);
                    mMediaPlayer = new SSMediaPlayerWrapper(mHandler, false);
                    mPlayedTime = 0L;
                    mPlayError = false;
                    setBindedTag(article);
                    mBindedViewRef = new WeakReference<>(bindedView);
                    mRelatedViewRef = new WeakReference<>(relatedView);
                    mCategory = cellRef.categoryName;
                    mVideoItem = article;
                    // videoType 1 marks a live article.
                    mLive = article.videoType == 1;
                    mIsListMode = true;
                    mRetryCount = 0;
                    mMediaLayout.setOuterVideoCellType(cellRef.cellType);
                    // Title size depends on the cell type: 7 and 8 give 16, 9 gives 15, and others
                    // keep the current size.
                    if (cellRef.cellType != 7 && cellRef.cellType != 8) {
                        if (cellRef.cellType == 9) {
                            mMediaLayout.setTitleTextSize(15);
                        }
                    } else {
                        mMediaLayout.setTitleTextSize(16);
                    }
                    if (isAd()) {
                        mMediaLayout.showOrHideWatermark(false);
                    } else {
                        mMediaLayout.showOrHideWatermark(true);
                    }
                    mMediaLayout.showMediaPlayer(mContainer);
                    mMediaLayout.setTitle(article.title);
                    mMediaLayout.setBtnAdInfo(article.adTrackHelper, mContextRef);
                    mMediaLayout.setTheme(AppData.inst().isNightMode());
                    // The label shows the article's length before the player reports one:
                    // videoDuration 90 shows 90000 ms.
                    updateProgress(mSeekPosition > 0L ? mSeekPosition : 0L, article.videoDuration * 1000);
                    // Set after the label call so the real duration comes from message 108.
                    mDuration = -1L;
                    mUseCache = canUseCache(article);
                    if (mLive) {
                        // Live streams take the row's size because the stream data carries none.
                        mVideoWidth = bindedView.getWidth();
                        mVideoHeight = bindedView.getHeight();
                    }
                    if (mVideoItem != null) {
                        mEventReporter.setVideoInfo("video", mVideoItem, mAdId, mVideoItem.videoSubjectId);
                    }
                    // Feed auto-play sends no play event here; the auto-play event is sent below
                    // instead.
                    if (!mIsListMode || mIsListMode && !directPlay) {
                        mEventReporter.sendPlayEvent(mIsListMode ? "feed_play" : "detail_play");
                    }
                    if (mAdId > 0L) {
                        if (mIsListMode && !directPlay) {
                            AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", "feed_play",
                                    mAdId, 0L, mAdLogExtras, 2);
                        }
                        AppUtil.sendUrls(article.adVideoClickTrackUrls, BaseApplication.getInstance());
                    }
                    // The container matches the cell, and positioning runs at once because the row
                    // is already laid out.
                    setContainerSize(bindedView.getWidth(), bindedView.getHeight());
                    syncPosition(false);
                    mPlayStats = new VideoStatistics(BaseApplication.getInstance(), article.videoId);
                    mPlayStats.setWidgetId(mSessionId);
                    mLoadStartTime = SystemClock.elapsedRealtime();
                    // An empty URL sends fetchAndPlay to a cached container or a network fetch.
                    fetchAndPlay("", article.videoId, article.getVideoPlayType());
                    String position = mIsListMode ? "list" : "detail";
                    if (mVideoItem != null) {
                        JSONObject extraJsonParam = new JSONObject();
                        try {
                            extraJsonParam.put("position", position);
                            extraJsonParam.put("item_id", mVideoItem.itemId);
                            extraJsonParam.put("aggr_type", mVideoItem.aggrType);
                            extraJsonParam.put("log_extra", mLogExtra);
                        } catch (JSONException e) {
                        }
                        if (directPlay) {
                            if (mAdId > 0L) {
                                AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad",
                                        "feed_auto_play", mAdId, 0L, extraJsonParam, 2);
                            } else {
                                AdEventTracker.logEvent(BaseApplication.getInstance(), "video_play",
                                        "feed_auto_play", mVideoItem.groupId, 0L, extraJsonParam);
                            }
                        } else {
                            AdEventTracker.logEvent(BaseApplication.getInstance(), "video_play",
                                    getCategoryLabel("click"), mVideoItem.groupId, mAdId, extraJsonParam);
                        }
                    }
                    // The receiver stays registered until release or list pause.
                    registerNetworkReceiver();
                    mUserClosed = false;
                    started = true;
                } else {
                    releaseMediaInternal(false, true);
                    started = false;
                }
            }
        } else {
            started = false;
        }
        return started;
    }

    /**
     * Same as the full overload with patchVideo false.
     */
    @Override
    public boolean play(String url, String category, String title, long adId, Article article, String videoId,
                        int playType, int width, int height, List<String> trackUrls, long startPosition,
                        String labelSource, boolean directPlay, String adLandingUrl, String logExtra) {
        return play(url, category, title, adId, article, videoId, playType, width, height, trackUrls, startPosition,
                labelSource, directPlay, adLandingUrl, false, logExtra);
    }

    /**
     * Detail-page entry. It either starts the video afresh or takes over the running player with
     * continuePlay. It returns false without a context or without both an id and a URL.
     */
    @Override
    public boolean play(String url, String category, String title, long adId, Article article, String videoId,
                        int playType, int width, int height, List<String> trackUrls, long startPosition,
                        String labelSource, boolean directPlay, String adLandingUrl, boolean patchVideo,
                        String logExtra) {
        VideoCacheManager.inst().cancelPreDownload();
        boolean started;
        if (!hasContext()) {
            started = false;
        } else if (StringUtils.isEmpty(videoId) && StringUtils.isEmpty(url)) {
            Logger.e("VideoController", "No video info");
            started = false;
        } else {
            // A visible overlay playing a different id is released first.
            if (!StringUtils.isEmpty(mVideoId) && !mVideoId.equals(videoId) && isVideoVisible()) {
                releaseMediaInternal(true, true);
            }
            // Clarity selectors follow the cached selection when there is one, otherwise they are
            // reset.
            if (videoDataContainer != null && videoDataContainer.videoRef != null
                    && videoDataContainer.videoRef.getSelectedVideoInfo() != null) {
                VideoRef videoRef = videoDataContainer.videoRef;
                VideoInfo selectedVideoInfo = videoRef.getSelectedVideoInfo();
                mMediaLayout.restoreClaritySelectByCache(selectedVideoInfo.mDefinitionStr, videoRef.mVideo3,
                        videoRef.mVideo2, videoRef.mVideo1);
            } else {
                mMediaLayout.resetClaritySelectors();
            }
            boolean playFromStart = false;
            // A saved position is used only when the caller gave none. Example: saved 30000 and
            // start 0 resume at 30000; start 12000 keeps 12000.
            if (AppData.inst().isVideoKeepPos() && TextUtils.equals(videoId, VideoPref.getLastVideoId())) {
                long lastVideoPos = VideoPref.getLastVideoPos();
                if (lastVideoPos > 0L && startPosition <= 0L) {
                    mSeekPosition = lastVideoPos;
                    playFromStart = true;
                    AdEventTracker.logEvent(BaseApplication.getInstance(), "list_over", "detail_continue");
                } else {
                    mSeekPosition = startPosition;
                }
            } else {
                mSeekPosition = startPosition;
            }
            // playFromStart ends false only for a positive caller offset without a resume, which
            // means continuing a handed-over player.
            if (!playFromStart && startPosition <= 0L) {
                playFromStart = true;
            }
            newSessionId();
            mPausedFromList = false;
            mKeepPaused = false;
            mActivityDestroyed = false;
            this.mDirectPlay = directPlay;
            this.mVideoItem = article;
            mLive = article.isLiveVideo();
            mPlayError = false;
            mCategory = category;
            // The caller's size is applied first; the continue branch below switches back to the
            // last clip's size.
            mMediaLayout.setVideoSize(width, height);
            mMediaLayout.showMediaPlayer(mContainer);
            mIsListMode = false;
            mDuration = -1L;
            mUseCache = canUseCache(article);
            mMediaLayout.setTitle(title);
            mLabelSource = labelSource;
            mRetryCount = 0;
            // Patch videos use the caller's width; other videos pass -1 as the width.
            if (patchVideo) {
                setContainerSize(width, height);
            } else {
                setContainerSize(-1, height);
            }
            // A fresh start also needs the previous play to be unfinished; a finished video falls
            // through to continuing with a kept-paused player.
            if (playFromStart && !mPlayCompleted) {
                this.mAdLandingUrl = adLandingUrl;
                this.mLogExtra = logExtra;
                this.mAdId = adId;
                this.mPatchVideo = patchVideo;
                mAdLogExtras = new JSONObject();
                try {
                    if (!StringUtils.isEmpty(this.mLogExtra)) {
                        mAdLogExtras.put("log_extra", this.mLogExtra);
                    }
                } catch (JSONException e) {
                }
                if (this.mVideoItem != null) {
                    mEventReporter.setVideoInfo("video", this.mVideoItem, this.mAdId, this.mVideoItem.videoSubjectId);
                }
                mEventReporter.sendPlayEvent(mIsListMode ? "feed_play" : "detail_play");
                if (this.mAdId > 0L) {
                    AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", "detail_play", this.mAdId,
                            0L, mAdLogExtras, 0);
                    AppUtil.sendUrls(trackUrls, BaseApplication.getInstance());
                }
                mPlayStats = new VideoStatistics(BaseApplication.getInstance(), videoId);
                mPlayStats.setWidgetId(mSessionId);
                mLoadStartTime = SystemClock.elapsedRealtime();
                String position = mIsListMode ? "list" : "detail";
                if (this.mVideoItem != null) {
                    JSONObject extraJsonParam = new JSONObject();
                    try {
                        extraJsonParam.put("position", position);
                        extraJsonParam.put("item_id", this.mVideoItem.itemId);
                        extraJsonParam.put("aggr_type", this.mVideoItem.aggrType);
                    } catch (JSONException e) {
                    }
                    AdEventTracker.logEvent(BaseApplication.getInstance(), "video_play", getCategoryLabel("click"),
                            this.mVideoItem.groupId, this.mAdId, extraJsonParam);
                }
                mPlayedTime = 0L;
                // Play time is cleared just before the fetch so this play counts from zero.
                fetchAndPlay(url, videoId, playType);
                if (isAd()) {
                    mMediaLayout.showOrHideWatermark(false);
                } else {
                    mMediaLayout.showOrHideWatermark(true);
                }
                registerNetworkReceiver();
                mUserClosed = false;
                started = true;
            } else {
                // Continuing keeps the running player and its size. A completed video that is not
                // auto-played stays paused.
                mMediaLayout.setVideoSize(mVideoWidth, mVideoHeight);
                mKeepPaused = mPlayCompleted && !this.mDirectPlay;
                if (this.mDirectPlay && this.mVideoItem != null) {
                    JSONObject extraJsonParam = new JSONObject();
                    try {
                        extraJsonParam.put("position", "detail");
                        extraJsonParam.put("item_id", this.mVideoItem.itemId);
                        extraJsonParam.put("aggr_type", this.mVideoItem.aggrType);
                    } catch (JSONException e) {
                    }
                    AdEventTracker.logEvent(BaseApplication.getInstance(), "video_play", getCategoryLabel("click"),
                            this.mVideoItem.groupId, this.mAdId, extraJsonParam);
                    if (this.mAdId > 0L) {
                        AdEventLogger.logUmengAdEvent(BaseApplication.getInstance(), "embeded_ad", "detail_play",
                                this.mAdId, 0L, mAdLogExtras, 0);
                    }
                }
                // continuePlay re-attaches the surface; no fetch or new player is made.
                continuePlay(this.mDirectPlay);
                registerNetworkReceiver();
                if (isAd()) {
                    mMediaLayout.showOrHideWatermark(false);
                } else {
                    mMediaLayout.showOrHideWatermark(true);
                }
                started = true;
            }
        }
        return started;
    }

    /**
     * Plays a local splash clip with splash controls at the given top margin. It returns false
     * without a context or without both id and local URL.
     */
    @Override
    public boolean playSplashUrl(String localUrl, String videoId, String category, String title, long adId, int width,
                                 int height, List<String> playTrackUrls, String adLandingUrl, String logExtra,
                                 int topMargin, boolean showSkip, boolean showLogo) {
        Logger.d("VideoController", "video local url " + localUrl);
        Logger.d("VideoController", "video mVideoId " + videoId);
        boolean started;
        if (!hasContext()) {
            started = false;
        } else if (!StringUtils.isEmpty(videoId) && !StringUtils.isEmpty(localUrl)) {
            // A visible overlay playing a different id is released first.
            if (!StringUtils.isEmpty(mVideoId) && !mVideoId.equals(videoId) && isVideoVisible()) {
                releaseMediaInternal(true, true);
            }
            newSessionId();
            mPausedFromList = false;
            mKeepPaused = false;
            mActivityDestroyed = false;
            this.mAdLandingUrl = adLandingUrl;
            this.mAdId = adId;
            mPlayError = false;
            mCategory = category;
            mMediaLayout.setIsSplashAdVideo(true, showSkip, showLogo);
            mMediaLayout.setVideoSize(width, height);
            mMediaLayout.showMediaPlayer(mContainer);
            // Splash placement uses fixed margins instead of following a list cell.
            syncPositionForSplash(topMargin, 0);
            mIsListMode = false;
            mDuration = -1L;
            mMediaLayout.setTitle(title);
            if (mMediaPlayer != null) {
                if (mOldMediaPlayer != null) {
                    mOldMediaPlayer.onDestroy();
                }
                mOldMediaPlayer = mMediaPlayer;
                mMediaPlayer.onRelease();
            }
            mHandler = new WeakHandler(this);
            // The splash player uses true as its second argument, unlike other clips.
            mMediaPlayer = new SSMediaPlayerWrapper(mHandler, true);
            // The patch flag makes playUrl hide the toolbar and title and size the surface as for
            // ads.
            mPatchVideo = true;
            setContainerSize(width, height);
            mSplashAd = true;
            mPlayedTime = 0L;
            mMediaLayout.dismissToolBar(false, true);
            mMediaLayout.trySetTitleVisiable(false);
            mMediaLayout.showLoading();
            try {
                // Caching is off, and a local path is not an http URL, so getProxyUrl returns it
                // unchanged.
                mUseCache = false;
                playUrl(localUrl);
            } catch (Exception e) {
            }
            this.mLogExtra = logExtra;
            mAdLogExtras = new JSONObject();
            try {
                if (!StringUtils.isEmpty(this.mLogExtra)) {
                    mAdLogExtras.put("log_extra", this.mLogExtra);
                }
            } catch (JSONException e) {
            }
            if (mVideoItem != null) {
                mEventReporter.setVideoInfo("video", mVideoItem, this.mAdId, mVideoItem.videoSubjectId);
            }
            // The tracking URLs are stored for the first render-start or prepared message.
            this.mPlayTrackUrls = playTrackUrls;
            mUserClosed = false;
            started = true;
        } else {
            Logger.e("VideoController", "No video info");
            started = false;
        }
        return started;
    }

    /**
     * Clears the list-pause and keep-paused states, then releases without force.
     */
    @Override
    public void releaseMedia() {
        mPausedFromList = false;
        mKeepPaused = false;
        releaseMediaInternal(false, false);
    }

    /**
     * Optionally logs a splash break with reason, time played and percent of played time against
     * duration, then releases.
     */
    @Override
    public void releaseMediaFromSplash(boolean sendBreakEvent, int breakReason) {
        if (sendBreakEvent) {
            JSONObject extraJsonParam = null;
            try {
                extraJsonParam = new JSONObject();
                if (mPlayStartTime > 0L) {
                    mPlayedTime += System.currentTimeMillis() - mPlayStartTime;
                    mPlayStartTime = 0L;
                }
                extraJsonParam.put("break_reason", breakReason);
                extraJsonParam.put("duration", mPlayedTime);
                extraJsonParam.put("percent", MediaHelper.timeToPercent(mPlayedTime, mDuration));
                extraJsonParam.put("log_extra", mLogExtra);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            AdEventLogger.logUmengAdEvent(ArticleApplication.getInstance(), "splash_ad", "play_break", mAdId, 0L,
                    extraJsonParam, 0);
        }
        Logger.d("VideoController", "mDuration :" + mDuration);
        Logger.d("VideoController", "mCurrent :" + mCurrentPosition);
        Logger.d("VideoController", "mTotalPlayTime :" + mPlayedTime);
        releaseMedia();
    }

    /**
     * Called when the host pauses. The first call after mReleaseOnPause was set only pauses; later
     * calls release. Nothing happens while the play is already paused from the list.
     */
    @Override
    public void releaseWhenOnPause() {
        if (AppData.inst().getAbSettings().isEnableFeedBackWithVideoLog()) {
            SSMediaPlayerWrapper.onIjkLog("releaseWhenOnPause");
        }
        if (!mPausedFromList) {
            if (mReleaseOnPause) {
                mReleaseOnPause = false;
                pauseAtList();
            } else {
                releaseMedia();
            }
        }
    }

    /**
     * Releases with force only when asked.
     */
    @Override
    public void releaseWithMiniVideo(boolean release) {
        if (release) {
            releaseMediaInternal(true, true);
        }
    }

    /**
     * Either landscape value of ActivityInfo sets window flag
     * FLAG_FULLSCREEN. Anything else clears that flag and records the time for the 2 s guard in
     * dismiss(). Errors from setRequestedOrientation are swallowed.
     */
    @Override
    public void requestOrienation(int orientation) {
        if (hasContext()) {
            boolean landscape;
            if (orientation != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    && orientation != ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE) {
                landscape = false;
            } else {
                landscape = true;
            }
            // Any non-landscape request clears the by-button flag, so sensor rotation works again.
            if (!landscape) {
                mFullScreenByButton = false;
            }
            Context context = mContextRef.get();
            if (context instanceof Activity) {
                Activity activity = (Activity) context;
                try {
                    activity.setRequestedOrientation(orientation);
                } catch (Throwable e) {
                }
                // Volume and seek overlays are dismissed because the layout is about to change.
                if (mMediaLayout != null) {
                    mMediaLayout.dismissVolume();
                    mMediaLayout.dismissTouchProgress();
                }
                if (landscape) {
                    activity.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
                } else {
                    mLastOrientationTime = System.currentTimeMillis();
                    activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
                }
            }
        }
    }

    /**
     * Re-binds the overlay to list views when returning. After a related-video click the overlay
     * stays hidden and only empty bindings are filled; the ignore flag is then cleared.
     */
    @Override
    public void resumeMedia(View bindedView, View relatedView) {
        Logger.d("VideoController", "resumeMedia");
        if (mBindedViewRef == null || mBindedViewRef.get() == null) {
            mBindedViewRef = new WeakReference<>(bindedView);
            mRelatedViewRef = new WeakReference<>(relatedView);
        }
        if (!mIgnoreDismiss) {
            mBindedViewRef = new WeakReference<>(bindedView);
            mRelatedViewRef = new WeakReference<>(relatedView);
            mMediaLayout.setVisibility(View.VISIBLE);
        }
        // Clearing here means only the first resume after a related click is skipped.
        mIgnoreDismiss = false;
    }

    /**
     * Resumes through the surface queue, so it waits for a valid surface.
     */
    @Override
    public void resumeVideo() {
        runWhenSurfaceReady(new ResumeVideoTask(this));
    }

    @Override
    public void setActivityOnDestroy(boolean destroyed) {
        mActivityDestroyed = destroyed;
    }

    @Override
    public void setBindedTag(Object tag) {
        mBindedTag = tag;
    }

    /**
     * Listeners are held weakly, so a page can be collected without unregistering.
     */
    @Override
    public void setDetailPageListener(DetailStateListener listener) {
        mDetailPageListenerRef = new WeakReference<>(listener);
    }

    @Override
    public void setFullScreenListener(IVideoFullscreen fullscreen) {
        mFullScreenListenerRef = new WeakReference<>(fullscreen);
    }

    @Override
    public void setOnCloseListener(IVideoController.ICloseListener listener) {
        mCloseListenerRef = new WeakReference<>(listener);
    }

    @Override
    public void setPlayCompleteListener(IVideoController.IPlayCompleteListener listener) {
        mPlayCompleteListenerRef = new WeakReference<>(listener);
    }

    @Override
    public void setSplashAdListener(IVideoController.ISplashAdListener listener) {
        mSplashAdListenerRef = new WeakReference<>(listener);
    }

    /**
     * Stores the landing URL and shows the button under the same rule as playUrl.
     */
    @Override
    public void showAdGoLanding(String adLandingUrl) {
        this.mAdLandingUrl = adLandingUrl;
        if (mAdId > 0L && !mIsListMode && !StringUtils.isEmpty(this.mAdLandingUrl) && !isPatchVideo()) {
            mMediaLayout.setAdGoLanding(true);
        }
    }

    /**
     * Prepares the detail overlay and its cover for an article without starting playback. It
     * returns false without a context or a video id.
     */
    @Override
    public boolean showBackwardVideo(Article article, long startPosition, String category, int width, int height,
                                     String labelSource, String adLandingUrl, long adId, String logExtra) {
        boolean shown;
        if (!hasContext()) {
            shown = false;
        } else {
            String videoId = article.videoId;
            if (StringUtils.isEmpty(videoId)) {
                Logger.e("VideoController", "No video info");
                shown = false;
            } else {
                if (!StringUtils.isEmpty(mVideoId) && !mVideoId.equals(videoId) && isVideoVisible()) {
                    releaseMediaInternal(true, true);
                }
                // Clarity selectors follow the cached selection when one exists.
                if (mMediaLayout != null && videoDataContainer != null && videoDataContainer.videoRef != null
                        && videoDataContainer.videoRef.getSelectedVideoInfo() != null) {
                    VideoRef videoRef = videoDataContainer.videoRef;
                    VideoInfo selectedVideoInfo = videoRef.getSelectedVideoInfo();
                    mMediaLayout.restoreClaritySelectByCache(selectedVideoInfo.mDefinitionStr, videoRef.mVideo3,
                            videoRef.mVideo2, videoRef.mVideo1);
                }
                boolean resumeLast = false;
                if (AppData.inst().isVideoKeepPos() && TextUtils.equals(videoId, VideoPref.getLastVideoId())) {
                    long lastVideoPos = VideoPref.getLastVideoPos();
                    if (lastVideoPos > 0L && startPosition <= 0L) {
                        mSeekPosition = lastVideoPos;
                        resumeLast = true;
                    } else {
                        mSeekPosition = startPosition;
                    }
                } else {
                    mSeekPosition = startPosition;
                }
                // Equals resumeLast || startPosition <= 0: true for a saved resume or no caller
                // offset.
                boolean playFromStart = !resumeLast && startPosition <= 0L ? true : resumeLast;
                newSessionId();
                mVideoId = videoId;
                mPausedFromList = false;
                mKeepPaused = false;
                mActivityDestroyed = false;
                mDirectPlay = false;
                this.mVideoItem = article;
                mLive = article.isLiveVideo();
                mPlayError = false;
                mCategory = category;
                mMediaLayout.setVideoSize(width, height);
                mMediaLayout.showMediaPlayer(mContainer);
                mIsListMode = false;
                mDuration = -1L;
                mUseCache = canUseCache(article);
                mMediaLayout.setTitle(article.title);
                mLabelSource = labelSource;
                mRetryCount = 0;
                setContainerSize(-1, height);
                // A fresh show takes the new ad data; otherwise the last clip's size applies and a
                // finished video stays paused.
                if (playFromStart && !mPlayCompleted) {
                    this.mAdLandingUrl = adLandingUrl;
                    this.mLogExtra = logExtra;
                    this.mAdId = adId;
                    mPatchVideo = false;
                    mPlayedTime = 0L;
                    mUserClosed = false;
                } else {
                    mMediaLayout.setVideoSize(mVideoWidth, mVideoHeight);
                    mKeepPaused = mPlayCompleted && !mDirectPlay;
                }
                // Cover image preference: detail large, then large, then middle.
                if (this.mVideoItem != null) {
                    if (this.mVideoItem.detailVideoLargeImage != null) {
                        mMediaLayout.showCover(this.mVideoItem.detailVideoLargeImage, mIsListMode);
                    } else if (this.mVideoItem.largeImage != null) {
                        mMediaLayout.showCover(this.mVideoItem.largeImage, mIsListMode);
                    } else if (this.mVideoItem.middleImage != null) {
                        mMediaLayout.showCover(this.mVideoItem.middleImage, mIsListMode);
                    }
                }
                shown = true;
            }
        }
        return shown;
    }

    @Override
    public void showNewCover(Article article) {
        if (mMediaLayout != null) {
            mMediaLayout.showNewCover(article);
        }
    }

    /**
     * Stores the partner data and listener used by the end screen and banner clicks.
     */
    @Override
    public void showThirdPartnerGuide(ThirdVideoPartnerData partnerData, IVideoController.IThirdPartnerListner listner) {
        this.mThirdPartnerData = partnerData;
        mThirdPartnerListenerRef = new WeakReference<>(listner);
    }

    @Override
    public void surfaceChanged(IMediaLayout layout, SurfaceHolder holder, int format, int width, int height) {
        Logger.d("VideoController",
                "surfaceChanged, format = " + format + ", width = " + width + ", height = " + height);
    }

    /**
     * Attaches the player to a new SurfaceView surface once. It then either pauses for a
     * kept-paused clip or runs the queued actions.
     */
    @Override
    public void surfaceCreated(IMediaLayout layout, SurfaceHolder holder) {
        Logger.d("VideoController", "surfaceCreated");
        // Repeated callbacks for the same surface are ignored until playUrl, continuePlay or
        // surfaceDestroyed clears the flag.
        if (!mSurfaceCreated) {
            mSurfaceValid = true;
            if (mMediaPlayer != null && hasContext()) {
                mMediaPlayer.setDisplay(holder);
                mSurfaceCreated = true;
                Context context = mContextRef.get();
                if (mKeepPaused) {
                    pauseVideo();
                } else {
                    runPendingActions();
                }
            }
        }
    }

    /**
     * Clearing both flags makes later surface work wait in the queue.
     */
    @Override
    public void surfaceDestroyed(IMediaLayout layout, SurfaceHolder holder) {
        mSurfaceValid = false;
        mSurfaceCreated = false;
        Logger.d("VideoController", "surfaceDestroyed");
    }

    /**
     * Moves the overlay over the bound list cell. It does nothing in fullscreen, in detail mode,
     * without a bound view, or with non-frame layout params.
     */
    @Override
    public void syncPosition(boolean async) {
        if (!mFullScreen) {
            View bindedView;
            if (mBindedViewRef != null) {
                bindedView = mBindedViewRef.get();
            } else {
                bindedView = null;
            }
            if (bindedView != null && mIsListMode) {
                bindedView.getLocationInWindow(mLocation);
                if (mMediaLayout.getLayoutParams() instanceof FrameLayout.LayoutParams) {
                    mContainer.getLocationInWindow(mParentLocation);
                    // The async path posts mSyncRunnable after the locations are filled.
                    if (async) {
                        mHandler.post(mSyncRunnable);
                    } else {
                        FrameLayout.LayoutParams layoutParams = mMediaLayout.getLayoutParams();
                        if (layoutParams != null) {
                            // Example: cell at window y 600 and container at y 200 give a top
                            // margin of 400, with the cell's x as the left margin.
                            layoutParams.topMargin = mLocation[1] - mParentLocation[1];
                            layoutParams.leftMargin = mLocation[0];
                            layoutParams.gravity = Gravity.TOP | Gravity.LEFT;
                            mMediaLayout.setLayoutParams(layoutParams);
                        }
                    }
                }
            }
        }
    }

    /**
     * TextureView counterpart of surfaceCreated: it sets the surface and then pauses or runs the
     * queue. It has no once-only guard and does not set mSurfaceValid.
     */
    @Override
    public void textureViewCreated(IMediaLayout layout, Surface surface) {
        Logger.d("VideoController", "textureViewCreated");
        mMediaPlayer.setSurface(surface);
        mSurfaceCreated = true;
        if (mKeepPaused) {
            pauseVideo();
        } else {
            runPendingActions();
        }
    }

    /**
     * Unregisters the network receiver if it is registered.
     */
    @Override
    public void unRegisterReceiver() {
        unregisterNetworkReceiver();
    }
}
