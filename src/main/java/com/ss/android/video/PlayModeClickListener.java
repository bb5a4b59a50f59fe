/*
 * Toggles play mode. The button background is chosen from mModeEnabled before the value flips, so
 * an enabled mode shows ic_mode_off and is then disabled. The icon is resolved for night mode from
 * the settings.
 */
package com.ss.android.video;

import android.view.View;

import com.ss.android.theme.ThemeResolver;

class PlayModeClickListener implements View.OnClickListener {
    final MediaPlayerActivity activity;

    PlayModeClickListener(MediaPlayerActivity mediaPlayerActivity) {
        this.activity = mediaPlayerActivity;
    }

    @Override
    public void onClick(View view) {
        this.activity.mModeButton.setBackgroundResource(ThemeResolver.resolve(this.activity.mModeEnabled ? VideoResources.drawable.ic_mode_off : VideoResources.drawable.ic_mode_on, this.activity.mSettings.isNightMode()));
        this.activity.setModeEnabled(!this.activity.mModeEnabled);
    }
}
