/*
 * Feeds a VideoStatistics object from BaseVideoPlayer's callbacks. stats is created in loadVideo
 * and replaced on every playUrl, so each source, backups included, reports into a fresh object.
 * Callbacks that touch stats need one of those calls to have run first. playUrl clears active and
 * builds the session id, and onInit sets active; stop and onPlaybackEnd then hand active to
 * finishPlay.
 */
package com.ss.android.article.base.feature.videoplayer;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.bytedance.common.utility.StringUtils;
import com.ss.android.video.VideoStatistics;
import com.ss.android.article.base.feature.player.state.PlayerProxy;
import com.ss.android.article.base.feature.player.view.VideoSurfaceBase;
import com.ss.android.common.applog.AppLog;

public abstract class StatsVideoPlayer<A extends VideoSurfaceBase> extends BaseVideoPlayer<A> {

    private VideoStatistics stats;
    private String sourceUrl;

    private String sessionId = "";
    protected boolean active;

    public StatsVideoPlayer(Context context) {
        super(context);
    }

    /**
     * The prefix is "1" when buffering is at 0 percent and "2" otherwise, and force picks the ".1"
     * suffix; e.g. force at 0 percent gives "1.1".
     */
    private String startPlayback(boolean force) {
        return force ? (((PlayerProxy) worker).getBufferedPercent() == 0 ? "1.1" : "2.1") : (((PlayerProxy) worker).getBufferedPercent() == 0 ? "1.0" : "2.0");
    }


    private void updateSessionId() {
        // Millisecond time plus device id, set as the widget id on each playUrl.
        sessionId = System.currentTimeMillis() + "_" + AppLog.getDeviceId();
    }

    private String onAdClick() {
        // Buffered 0 maps to "0", 1 maps to "-1", and any other value maps to an empty string.
        final int percent = ((PlayerProxy) worker).getBufferedPercent();
        switch (percent) {
            case 0:
                return "0";
            case 1:
                return "-1";
        }
        return "";
    }

    protected abstract boolean pause();

    @Override
    protected void onFailure(int code, Exception result) {
        super.onFailure(code, result);
        stats.setErrorTime(code);
    }

    @Override
    public void loadVideo(int resolution, String videoId, long appId, String extra, int flags, long progress) {
        stats = new VideoStatistics(getContext(), videoId);
        super.loadVideo(resolution, videoId, appId, extra, flags, progress);
    }

    @Override
    protected void onVideoSize(int width, int height) {
        super.onVideoSize(width, height);
        stats.onPlayerInfo(width, height);
    }

    @Override
    protected void onProgress(long progress) {
        super.onProgress(progress);
        stats.flushIfUnsupported();
        // markBufferFirst runs on every progress callback at or above 90.
        if (progress >= 90L)
            stats.markBufferFirst();
    }

    @Override
    protected void onErrorInfo(Bundle bundle) {
        super.onErrorInfo(bundle);
        // Runs on a successful URL fetch, before onDataLoaded, to report the response's error
        // fields.
        String error1 = bundle.getString("error1");
        String dataError1 = bundle.getString("data_error1");
        String url = bundle.getString("url");
        stats.reportApiError(url,error1,"",dataError1,"");
    }

    @Override
    protected void onDataLoaded(Bundle bundle, Object data) {
        super.onDataLoaded(bundle, data);
        stats.markApiTime();
    }

    @Override
    protected void showErrorToast(Bundle bundle) {
        super.showErrorToast(bundle);

        // After the toast, both error pairs are reported and the statistics flushed.
        String url = bundle.getString("url");
        String error1 = bundle.getString("error1");
        String error2 = bundle.getString("error2");
        String dataError1 = bundle.getString("data_error1");
        String dataError2 = bundle.getString("data_error2");

        stats.reportApiError(url,error1,error2,dataError1,dataError2);
        stats.flushStatistics();
    }

    protected abstract int getPlayerType();

    @Override
    protected void onInfo(int arg1, int arg2) {
        super.onInfo(arg1,arg2);
        // Code 200 is reported as a video error; any other code, such as the 11 sent on a failed
        // fetch, is stored with its extra value.
        switch (arg1) {
            case 200:
                stats.reportVideoError(arg1);
                break;
            default:
                stats.putError("video_error_what",arg1);
                stats.putError("video_error_extra",arg2);
                stats.setErrorCode(arg1);
        }
    }

    @Override
    protected void onInit() {
        super.onInit();
        active = true;
        // When position exceeds duration by more than 2000, markBreak and endSession(true) run;
        // endSession(false) runs in every case.
        if (videoController.getCurrentPosition() - videoController.getDuration() > 2000L) {
            stats.markBreak();
            stats.endSession(true);
        }
        stats.endSession(false);
    }

    @Override
    public void setDataSource(String url) {
        super.setDataSource(url);
        stats.setVideoUrl(url);
    }

    @Override
    public void reset() {
        super.reset();
        active = false;
    }

    @Override
    protected String tryBackupUrl() {
        // super.tryBackupUrl has already called playUrl, which replaced stats, so these marks go
        // to the object for the backup source.
        String ret = super.tryBackupUrl();
        if (!TextUtils.isEmpty(ret)) {
            stats.markNetworkTimeout();
            stats.retrySession(videoId, ret);
        }
        return ret;
    }

    @Override
    public void stop() {
        super.stop();
        if (!StringUtils.isEmpty(videoId)) {
            stats.finishPlay(active);
        }

    }

    @Override
    protected void onPlaybackEnd() {
        // super.onPlaybackEnd calls stop(), which dispatches to this class's stop, so with a
        // non-empty videoId finishPlay also runs there.
        super.onPlaybackEnd();
        stats.markNetworkTimeout();
        stats.markLoadingTime();
        stats.finishPlay(active);
    }

    @Override
    public void playUrl(String url, boolean needPause) {
        // Created before super.playUrl, whose SetVideoSourceTask may call setDataSource and so
        // setVideoUrl on this new object.
        stats = new VideoStatistics(getContext(), videoId);
        super.playUrl(url, needPause);
        sourceUrl = url;
        active = false;
        updateSessionId();

        // Whatever the subclass's pause() returns is recorded through setAdExist.
        stats.setAdExist(pause());
        stats.setType(getPlayerType());
        stats.setWidgetId(sessionId);
    }
}
