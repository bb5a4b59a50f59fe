package com.ss.android.player.worker.engine;

import android.view.SurfaceHolder;

/**
 * The media player that a PlayerWorker drives on its thread (feature.statistics.MediaPlayerWrapper
 * is one). Its events go to the EngineListener set with setListener.
 */
public interface PlayerEngine {

    void setListener(EngineListener listener);

    void setDataSource(String path) throws Exception;

    void setDisplay(SurfaceHolder holder);

    void prepare() throws Exception;

    void start();

    void pause();

    void seekTo(long position);

    void stop();

    void reset();

    void release();

    boolean isPlaying();

    long getDuration();

    long getCurrentPosition();

    int getPlayerType();
}
