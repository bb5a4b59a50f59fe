/*
 * Welcome-dialog callback for normal startup. On agree it saves the agreement; if welcomeFailed is
 * set it initializes and goes to the splash or main screen, and otherwise it shows the privacy
 * dialog. Refusing finishes the activity.
 */
package com.ss.android.newmedia.activity;

class SplashContinueCallback implements AbsSplashActivity.WelcomeCallback {
    final AbsSplashActivity this$0;

    SplashContinueCallback(final AbsSplashActivity absSplashActivity) {
        this.this$0 = absSplashActivity;
    }

    @Override
    public void onAgree() {
        this.this$0.saveAgreement();
        if (this.this$0.welcomeFailed) {
            this.this$0.ensureInitialized();
            this.this$0.showSplashOrGoMain();
        }
        else {
            this.this$0.showPrivacyDialog();
        }
    }

    @Override
    public void onRefuse() {
        this.this$0.finish();
    }
}
