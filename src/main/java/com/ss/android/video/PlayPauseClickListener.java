/*
 * Drives the play/pause button. The cases are checked in order: a pending restart, then a playing
 * video, then a stopped one. The button icon is updated after each action.
 */
package com.ss.android.video;

import android.view.View;

class PlayPauseClickListener implements View.OnClickListener {
    final MediaPlayerActivity activity;

    PlayPauseClickListener(MediaPlayerActivity mediaPlayerActivity) {
        this.activity = mediaPlayerActivity;
    }

    @Override
    public void onClick(View view) {
        // Clearing mNeedRestart first makes the next click fall through to the plain play/pause
        // cases. A restart also sends MSG_PROGRESS right away, before starting.
        if (this.activity.mNeedRestart) {
            this.activity.mNeedRestart = false;
            this.activity.mHandler.sendEmptyMessage(MediaPlayerActivity.MSG_PROGRESS);
            this.activity.startVideo();
            this.activity.mPlayButton.setBackgroundResource(VideoResources.drawable.ic_playing);
        } else if (this.activity.isPlaying()) {
            this.activity.pauseVideo();
            this.activity.mPlayButton.setBackgroundResource(VideoResources.drawable.ic_paused);
        } else {
            this.activity.startVideo();
            this.activity.mPlayButton.setBackgroundResource(VideoResources.drawable.ic_playing);
        }
    }
}
