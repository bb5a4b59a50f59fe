/*
 * Pauses the owner's player when run; onResume posts it after a brief start.
 */
package com.ss.android.video;

/**
 * 暂停播放工具类.
 */
class PlaybackPauser implements Runnable {
    final AbstractVideoPlayer owner;

    PlaybackPauser(AbstractVideoPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.mediaPlayer.pause();
    }

}
