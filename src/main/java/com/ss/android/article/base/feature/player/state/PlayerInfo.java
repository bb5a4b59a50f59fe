/*
 * Read-only view of a player's position, duration and playing state.
 */
package com.ss.android.article.base.feature.player.state;

public interface PlayerInfo {
    long getCurrentPosition();
    long getDuration();
    boolean isPlaying();
}
