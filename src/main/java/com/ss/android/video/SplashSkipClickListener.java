/*
 * On a tap of the splash skip control, hides that control, then shows and spins the layout's small
 * splash image, then tells the layout's callback that the splash was skipped.
 */
package com.ss.android.video;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;

import com.bytedance.common.utility.Logger;

/**
 * 点击开机视频跳过按钮的监听类
 */
class SplashSkipClickListener implements View.OnClickListener {

    final MediaViewLayout mediaView;

    SplashSkipClickListener(MediaViewLayout mediaViewIn) {
        mediaView = mediaViewIn;
    }

    @Override
    public void onClick(View v) {
        v.setVisibility(View.INVISIBLE);
        mediaView.splashImageSmall.setVisibility(View.VISIBLE);
        // Spins about the image's own centre. At 800 ms per turn, 10 repeats give at most 11
        // turns, about 8.8 seconds.
        RotateAnimation animation = new RotateAnimation(0, 359, Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(800);
        animation.setRepeatCount(10);
        animation.setRepeatMode(Animation.RESTART);
        animation.setInterpolator(new LinearInterpolator());
        mediaView.splashImageSmall.startAnimation(animation);
        // The spinner starts even when no callback is set; only the notification depends on one.
        if (mediaView.hasCallback()) {
            Logger.debug("MediaViewLayout", "mSplashAdJumpBtn click callback");
            mediaView.callback.handleSplashSkipClick();
        }
    }
}
