package com.ss.android.player.listener;

/**
 * Told of each step of a BasePlayer: the commands it sends to its worker (on...) and the worker's
 * and engine's answers, and the do / finish steps and play / break events a player view reports.
 */
public interface PlayerListener {

    void onSetDataSource(String url);

    void onPlayUrl(String url);

    void onSurfaceSet();

    void onSetMute(boolean mute);

    void onStartPlayback(boolean pause);

    void onNotifyState(boolean playing);

    void onPause(boolean fromUser);

    void onRelease();

    void onInit();

    void onPrepared();

    void onStarted();

    void onResume();

    void onStop();

    void onEnded();

    void onSeekDone();

    void onBuffering();

    void onRender();

    void onProgress(long time);

    void onVideoSize(int width, int height);

    void onInfo(int what, int extra);

    void onFailure(int finishOp, Exception e);

    void onPlay(boolean firstTime);

    void onBreak(boolean fromUser);

    void onCompletion();

    void onError(int what, int extra);

    void onBufferingUpdate(long percent);

    void onPlayerException(int what, Exception e);

    void doSetData(String url);

    void finishSetData(String url);

    void doSetDisplay();

    void finishSetDisplay();

    void doStart(boolean firstPlay);

    void finishStart();

    void doPause(boolean isReleaseAll);

    void finishPause();

    void finishSeekTo();

    void doRelease(boolean isReleaseAll);

    void finishRelease();

    void doReset(boolean isReleaseAll);

    void finishReset();

    void finishStop();

    void doPrepared();

    void finishPrepared();
}
