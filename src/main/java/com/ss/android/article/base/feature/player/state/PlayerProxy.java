/*
 * Adds released and prepared flags to a PlayerWorker, so the PlayerInfo reads fall back to 0 for
 * position and duration, and to -1 for the buffered percent, unless the player exists, is prepared
 * and is not released. Callers must keep both flags current through the setters. isPlaying ignores
 * both flags.
 */
package com.ss.android.article.base.feature.player.state;

import android.os.Handler;

import com.ss.android.player.worker.PlayerWorker;
import com.ss.android.player.worker.engine.PlayerEngine;

public class PlayerProxy extends PlayerWorker implements PlayerInfo {

    private boolean released = false;
    private boolean prepared = false;

    public PlayerProxy(PlayerEngine player, Handler handler) {
        super(player, handler);
    }

    @Override
    public long getCurrentPosition() {
        return player != null && !released && prepared ? player.getCurrentPosition() : 0;
    }

    public void setReleased(boolean released) {
        this.released = released;
    }

    @Override
    public long getDuration() {
        return player != null && !released && prepared ? player.getDuration() : 0;
    }

    public void setPrepared(boolean prepared) {
        this.prepared = prepared;
    }

    public int getBufferedPercent() {
        return player != null && !released && prepared ? bufferedPercent : -1;
    }

    @Override
    public boolean isPlaying() {
        return player != null && player.isPlaying();
    }
}
