/*
 * Pauses the wrapper's player. Only if pause() returns normally does it mark the state paused and
 * clear the pending pause flag. An exception is swallowed and leaves both fields as they were.
 */
package com.ss.android.video;

class PauseTask implements Runnable {
    final SSMediaPlayerWrapper wrapper;

    PauseTask(SSMediaPlayerWrapper sSMediaPlayerWrapper) {
        this.wrapper = sSMediaPlayerWrapper;
    }

    @Override
    public void run() {
        try {
            this.wrapper.mMediaPlayer.pause();
            this.wrapper.mCurrentState = SSMediaPlayerWrapper.STATE_PAUSED;
            this.wrapper.hasPendingPauseCommand = false;
        } catch (Exception ex) {
        }
    }
}
