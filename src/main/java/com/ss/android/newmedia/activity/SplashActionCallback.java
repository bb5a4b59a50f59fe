/*
 * Welcome-dialog callback for a pending action. On agree it saves the agreement, passes the URL
 * and extras to the activity held in AbsSplashActivity.activityRef if that activity is still
 * reachable, and finishes. On refuse it just finishes.
 */
package com.ss.android.newmedia.activity;

import android.os.Bundle;

class SplashActionCallback implements AbsSplashActivity.WelcomeCallback {
    final Bundle val$extras;
    final AbsSplashActivity this$0;
    final String val$url;

    SplashActionCallback(final AbsSplashActivity absSplashActivity, final String val$url, final Bundle val$extras) {
        this.this$0 = absSplashActivity;
        this.val$url = val$url;
        this.val$extras = val$extras;
    }

    @Override
    public void onAgree() {
        this.this$0.saveAgreement();
        // Both the static reference and its referent are checked, so a cleared reference skips the
        // action but the activity still finishes.
        if (AbsSplashActivity.activityRef != null && AbsSplashActivity.activityRef.get() != null) {
            AbsSplashActivity.activityRef.get().handleAction(this.this$0.getApplicationContext(), this.val$url, this.val$extras);
        }
        this.this$0.finish();
    }

    @Override
    public void onRefuse() {
        this.this$0.finish();
    }
}
