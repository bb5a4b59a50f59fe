/*
 * Sends a click on the view it is attached to into the activity's back-press handling.
 */
package com.ss.android.video;

import android.view.View;

class BackClickListener implements View.OnClickListener {

    final MediaPlayerActivity activity;

    BackClickListener(MediaPlayerActivity activityIn) {
        activity = activityIn;
    }

    @Override
    public void onClick(View v) {
        activity.onBackPressed();
    }
}
