/*
 * Fetches a video's play info on a background GetPlayUrlThread, then plays the main URL and falls
 * back to backup URLs on a timer. loadVideo starts the thread, and its answer reaches
 * dispatchMessage through PlayerMessageHandler. dispatchMessage then either shows an error toast
 * or stores the VideoDataContainer and calls playUrl. playUrl defers to SetVideoSourceTask, which
 * starts playback and arms RetryTask on retryHandler; RetryTask then walks backupUrlIndex through
 * tryBackupUrl. cancelPendingRequests, run from onInfo, onInit, reset and stop, cancels the URL
 * request and removes the pending retry.
 */
package com.ss.android.article.base.feature.videoplayer;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.bytedance.common.utility.ToastUtils;
import com.bytedance.common.utility.collection.WeakHandler;
import com.ss.android.article.base.ResourceIds;
import com.ss.android.article.base.app.AppData;
import com.ss.android.article.base.feature.statistics.MediaPlayerWrapper;
import com.ss.android.article.base.feature.player.state.PlayerProxy;
import com.ss.android.article.base.feature.player.view.VideoSurfaceBase;
import com.ss.android.article.base.feature.video.GetPlayUrlThread;
import com.ss.android.article.base.feature.video.MediaHelper;
import com.ss.android.article.base.feature.video.VideoDataContainer;
import com.ss.android.article.base.feature.video.VideoRef;
import com.ss.android.newmedia.BaseApplication;
import com.ss.android.player.worker.PlayerWorker;
import com.ss.android.player.worker.engine.PlayerEngine;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseVideoPlayer<A extends VideoSurfaceBase> extends VideoPlayerHost {
    protected VideoDataContainer videoData;
    protected long videoSize;
    protected String videoId;
    protected String videoTitle;
    protected long videoDuration;
    private GetPlayUrlThread playUrlThread;
    /** The WeakHandler holds its receiver weakly: the player keeps it, or a GC would drop the answer. */
    private final PlayerMessageHandler playUrlReceiver = new PlayerMessageHandler(this);

    /**
     * Codes appended to the error-prefix string in showErrorToast, one per error text it matches;
     * the last is used when none match.
     */
    private int timeoutErrorCode = -981;
    private int apiErrorCode = -980;
    private int emptyErrorCode = -979;
    private int otherErrorCode = -978;

    /**
     * Does nothing when there is no application instance; SetVideoSourceTask calls it before each
     * data source is set.
     */
    void requestAudioFocus() {
        if (BaseApplication.getInstance() != null) {
            AudioManager am = (AudioManager) BaseApplication.getInstance().getSystemService(Context.AUDIO_SERVICE);
            am.requestAudioFocus(null, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        }
    }

    public BaseVideoPlayer(Context context) {
        super(context);
    }

    void dispatchMessage(Message message) {
        // Messages are handled only when isContextAlive returns false, that is when the view has a
        // context that LifecycleUtils does not report as destroyed; otherwise the result is
        // dropped.
        if (!isContextAlive() && message != null) {
            switch (message.what) {
                // MSG_ERROR leads to the error toast and MSG_OK to loading the returned data. Other
                // codes are ignored.
                case GetPlayUrlThread.MSG_ERROR:
                    showErrorToast(message.getData());
                    // The failure is passed on as onInfo(11, -1), which also cancels pending
                    // requests; StatsVideoPlayer stores 11 and -1 as error values.
                    onInfo(11, -1);
                    break;
                case GetPlayUrlThread.MSG_OK:
                    Bundle bundle = message.getData();
                    // A success bundle goes first to the onErrorInfo hook, which the statistics
                    // subclass uses to report its API fields, then to onDataLoaded with
                    // message.obj.
                    onErrorInfo(bundle);
                    onDataLoaded(bundle, message.obj);
                    break;
            }
        }
    }

    protected PlayerProxy createVideoController(PlayerEngine player, Handler handler) {
        return new PlayerProxy(player, handler);
    }

    /**
     * Null when there is no ref or first video entry; playUrl ignores a null result, so nothing
     * plays.
     */
    protected String getVideoSourceUrl(VideoRef videoRef) {
        if ((videoRef == null) || (videoRef.mVideo1 == null)) {
            return null;
        }
        return MediaHelper.getVideoSource(videoRef.mVideo1.mMainUrl);
    }

    /**
     * videoId is kept for subclasses: StatsVideoPlayer reads it in playUrl, tryBackupUrl and stop.
     */
    public void loadVideo(int resolution, String videoId, long appId, String extra, int flags, long progress) {
        videoSize = progress;
        this.videoId = videoId;
        this.videoTitle = extra;
        this.videoDuration = appId;
        // Results come back through PlayerMessageHandler on the WeakHandler and end in
        // dispatchMessage.
        this.playUrlThread = new GetPlayUrlThread(new WeakHandler(playUrlReceiver), resolution, videoId, appId, extra, flags, progress, true);
        this.playUrlThread.start();
    }

    protected void onErrorInfo(Bundle bundle) {
    }

    protected void onDataLoaded(Bundle bundle, Object data) {
        // Needs both a non-empty video_id and a VideoDataContainer payload, otherwise videoData
        // keeps its old value; tryBackupUrl later reads the backup URLs from videoData.
        if (!StringUtils.isEmpty(bundle.getString("video_id"))) {
            if (data instanceof VideoDataContainer) {
                videoData = (VideoDataContainer) data;
                playUrl(getVideoSourceUrl(videoData.videoRef), true);
            }
        }
    }

    public void playUrl(String url, boolean needPause) {
        if (!TextUtils.isEmpty(url)) {
            // The source is not set here: SetVideoSourceTask is handed to view.runWhenReady and
            // does the setup when it runs.
            this.view.runWhenReady(new SetVideoSourceTask(this, url));
        }
    }

    @Override
    protected PlayerWorker createWorker(PlayerEngine player, Handler handler) {
        return createVideoController(player, handler);
    }

    protected void showErrorToast(Bundle bundle) {
        String error1 = bundle.getString("error1");
        String error2 = bundle.getString("error2");

        Context context = getContext();
        // Each category checks error1 and then error2, and the first category to match wins; e.g.
        // error1 "api fail" with error2 "time out" gives the timeout code -981, since the timeout
        // check comes first.
        if ("time out".equals(error1) || "time out".equals(error2)) {
            ToastUtils.showToast(context, ResourceIds.Drawables.TOAST_ICON, context.getString(ResourceIds.Strings.ERROR_PREFIX) + timeoutErrorCode);
        } else if ("api fail".equals(error1) || "api fail".equals(error2)) {
            ToastUtils.showToast(context, ResourceIds.Drawables.TOAST_ICON, context.getString(ResourceIds.Strings.ERROR_PREFIX) + apiErrorCode);
        } else if ("empty response".equals(error1) || "empty response".equals(error2)) {
            ToastUtils.showToast(context, ResourceIds.Drawables.TOAST_ICON, context.getString(ResourceIds.Strings.ERROR_PREFIX) + emptyErrorCode);
        } else {
            ToastUtils.showToast(context, ResourceIds.Drawables.TOAST_ICON, context.getString(ResourceIds.Strings.ERROR_PREFIX) + otherErrorCode);
        }
    }

    private int reservedCodeA = -977;
    private int reservedCodeB = -976;
    private int reservedCodeC = -975;


    protected long getRetryIntervalMs() {
        // The configured interval is multiplied by 1000; e.g. a setting of 5 gives 5000 ms before
        // RetryTask runs.
        return AppData.getInstance3().getVideoPlayRetryInterval() * 1000;
    }


    /**
     * Picks the backup tryBackupUrl uses: 0 gives mBackupUrl1, 1 gives mBackupUrl2 and 2 gives
     * mBackupUrl3; RetryTask increments it and stops at 3.
     */
    int backupUrlIndex = 0;
    /**
     * A single shared instance, so removeCallbacks can find what SetVideoSourceTask and RetryTask
     * posted.
     */
    Runnable retryRunnable = new RetryTask(this);
    private boolean retryEnabled = false;

    protected JSONObject logExtra = new JSONObject();

    public void setLogExtra(String log_extra) {
        try {
            logExtra.putOpt("log_extra", log_extra);
        } catch (JSONException ignored) {
        }
    }

    /**
     * The no-argument constructor binds it to the looper of the thread that builds the player, so
     * retries run there.
     */
    Handler retryHandler = new Handler();

    @Override
    protected void onInfo(int arg1, int arg2) {
        super.onInfo(arg1,arg2);
        cancelPendingRequests();
    }

    @Override
    protected void onStarted() {
        super.onStarted();
        ((PlayerProxy)worker).setPrepared(true);
    }

    @Override
    protected void onInit() {
        super.onInit();
        cancelPendingRequests();
    }

    @Override
    public void reset() {
        super.reset();
        cancelPendingRequests();
    }

    protected String tryBackupUrl() {
        String url = null;
        if ((videoData != null) && (videoData.videoRef != null) && (videoData.videoRef.mVideo1 != null)) {
            String backupUrl = videoData.videoRef.mVideo1.mBackupUrl1;
            if (backupUrlIndex == 1)
                backupUrl = videoData.videoRef.mVideo1.mBackupUrl2;
            else if (backupUrlIndex == 2)
                backupUrl = videoData.videoRef.mVideo1.mBackupUrl3;
            url = MediaHelper.getVideoSource(backupUrl);
            if (!TextUtils.isEmpty(url)) {
                MediaPlayerWrapper.incrementFailureCount();
                // reset runs cancelPendingRequests, clearing any scheduled retry before the backup
                // plays; RetryTask posts the next attempt after this returns.
                reset();
                playUrl(url, true);
            }
        }
        // Null without a video entry; an empty result makes RetryTask move on to the next index
        // with no delay.
        return url;
    }

    @Override
    public void stop() {
        super.stop();
        // Marks the worker released after cancelling; SetVideoSourceTask clears that flag for the
        // next source.
        cancelPendingRequests();
        ((PlayerProxy)worker).setReleased(true);
    }

    protected void onPlaybackEnd() {
        stop();
    }

    protected void cancelPendingRequests() {
        if (playUrlThread != null) {
            playUrlThread.cancelRequest();
        }
        if (retryHandler != null) {
            retryHandler.removeCallbacks(retryRunnable);
        }
    }

    /**
     * Prepares the source set last (101), then starts it (100).
     */
    @Override
    public void play() {
        super.play();
        setMute(true);
    }

    @Override
    protected void onEnded() {
        super.onEnded();
        // Only the retry is removed here; an outstanding URL request is left alone.
        if (retryHandler != null) {
            retryHandler.removeCallbacks(retryRunnable);
        }
    }
}
