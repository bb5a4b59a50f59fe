package com.ss.android.player.worker.engine;

/**
 * The events of a PlayerEngine's media player.
 */
public interface EngineListener {

    void onPrepared();

    void onBufferingUpdate(int percent);

    void onInfo(int what, int extra);

    void onSeekComplete();

    void onCompletion();

    void onError(int what, int extra);
}
