/*
 * Seeks the player activity while the user drags the seek bar, and ignores progress changes that
 * happen outside a touch drag.
 */
package com.ss.android.video;

import android.widget.SeekBar;

/**
 * 进度条拖动监听类
 */
class SeekBarListener implements SeekBar.OnSeekBarChangeListener {

    final MediaPlayerActivity activity;
    /**
     * True only between the start and end of a touch drag, so progress updates made while no drag
     * is in progress never become seeks.
     */
    private boolean progressDragged = false;

    SeekBarListener(MediaPlayerActivity activityIn) {
        activity = activityIn;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (progressDragged){
            activity.seekTo(progress);
        }

    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        progressDragged = true;
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        progressDragged = false;
    }

}
